/*
 * Passes "pin", "notice" and the notice id to NbActionInit, and also keeps the notice id in its
 * own field for getNoticeId.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbUnpinInit extends NbActionInit {

    private long noticeId;

    public NbUnpinInit(long noticeId) {
        super("pin", "notice", noticeId);
        this.noticeId = noticeId;
    }

    public long getNoticeId() {
        return noticeId;
    }
}
