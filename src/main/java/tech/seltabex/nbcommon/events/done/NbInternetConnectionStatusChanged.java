package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

/**
 * status is true when the device is connected.
 */
@Keep
public class NbInternetConnectionStatusChanged {

  private boolean status;

  public NbInternetConnectionStatusChanged(boolean status) {
    this.status = status;
  }

  public boolean isStatus() {
    return status;
  }
}
