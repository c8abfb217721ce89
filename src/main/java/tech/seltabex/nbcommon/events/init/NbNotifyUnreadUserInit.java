/*
 * Carries a board id and a notice id, set at construction and changeable afterwards through
 * setters or directly through the public fields.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbNotifyUnreadUserInit {

    public long boardId;
    public long noticeId;

    public NbNotifyUnreadUserInit(long boardId, long noticeId) {
        this.boardId = boardId;
        this.noticeId = noticeId;
    }

    public long getBoardId() {
        return boardId;
    }

    public long getNoticeId() {
        return noticeId;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }
}
