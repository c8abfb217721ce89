package tech.seltabex.nbcommon.events.fails;

import androidx.annotation.Keep;

/**
 * A notice could not be fetched; statusCode is the HTTP code, or 0 when no answer came.
 */
@Keep
public class NbGetNoticeFails {
    private int statusCode;

    public NbGetNoticeFails(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
