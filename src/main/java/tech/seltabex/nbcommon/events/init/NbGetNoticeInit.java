/*
 * Holds notice, board and team ids that are fixed at construction and exposed only through
 * getters; the constructor always overwrites the zero field initialisers.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetNoticeInit {

    private long noticeId = 0L;
    private long boardId = 0L;
    private long teamId = 0L;

    public NbGetNoticeInit(long noticeId, long boardId, long teamId) {
        this.noticeId = noticeId;
        this.boardId = boardId;
        this.teamId = teamId;
    }

    public long getBoardId() {
        return boardId;
    }

    public long getNoticeId() {
        return noticeId;
    }

    public long getTeamId() {
        return teamId;
    }
}
