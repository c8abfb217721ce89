/*
 * Mirrors NbGetNoticeInit field for field yet is a separate type, so the two are not
 * interchangeable where a specific class is expected; its three ids are set once and exposed only
 * through getters.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetNoticeInit2 {

    private long noticeId = 0L;
    private long boardId = 0L;
    private long teamId = 0L;

    public NbGetNoticeInit2(long noticeId, long boardId, long teamId) {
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
