/*
 * Holds one boolean, showAppUpdate, fixed at construction and read through isShowAppUpdate.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbCheckForceAppUpdateDone {

  private boolean showAppUpdate;

  public NbCheckForceAppUpdateDone(boolean showAppUpdate) {

    this.showAppUpdate = showAppUpdate;
  }

  public boolean isShowAppUpdate() {
    return showAppUpdate;
  }
}
