package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

/**
 * Says whether the device is connected now.
 */
@Keep
public class NbInternetConnectionStatusChanged {

    private boolean status;

    public NbInternetConnectionStatusChanged(Boolean status) {
        this.status = status;
    }

    public boolean isStatus() {
        return status;
    }
}
