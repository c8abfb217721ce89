package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

/**
 * Adds to NbActionDone the id of the notice that was unpinned.
 */
@Keep
public class NbUnpinDone extends NbActionDone {

    private long noticeId;

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }
}
