/*
 * Passes "like", "notice" and the notice id to NbActionInit, and keeps board and notice ids in its
 * own fields.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbLikeInit extends NbActionInit {

    private long boardId;
    private long noticeId;

    public NbLikeInit(long boardId, long noticeId) {
        super("like", "notice", noticeId);
        this.boardId = boardId;
        this.noticeId = noticeId;
    }

    // --- Getters ---
    public long getBoardId() {
        return boardId;
    }

    public long getNoticeId() {
        return noticeId;
    }

    // --- Setters ---
    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    /**
     * Changes only this class's copy; the id already passed to the superclass constructor is not
     * updated.
     */
    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }
}
