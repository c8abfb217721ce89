package tech.seltabex.nbcommon.events.fails;

import androidx.annotation.Keep;

/**
 * The SDK login could not reach the server; message says why.
 */
@Keep
public class NbUserAuthFails {
    private String message;

    public NbUserAuthFails(String message) {
        this.message = message;
    }

}
