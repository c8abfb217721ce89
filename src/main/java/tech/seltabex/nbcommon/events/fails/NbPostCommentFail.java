package tech.seltabex.nbcommon.events.fails;

import androidx.annotation.Keep;

/**
 * A comment could not be posted; error_msg says why.
 */
@Keep
public class NbPostCommentFail {
    private String error_msg;

    public NbPostCommentFail(String error_msg) {
        this.error_msg = error_msg;
    }

    public String getError_msg() {
        return error_msg;
    }
}
