/*
 * Hands NbActionInit the strings "like" and "notice" with the notice id, and keeps its own copies
 * of the board id and notice id for the two getters.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbUnlikeInit extends NbActionInit {

    private long boardId, noticeId;

    public NbUnlikeInit(long boardId, long noticeId) {
        super("like", "notice", noticeId);
        this.boardId = boardId;
        this.noticeId = noticeId;
    }

    public long getBoardId() {
        return boardId;
    }

    public long getNoticeId() {
        return noticeId;
    }
}
