/*
 * Posts-with-responses result that also carries a board id and an integer offset; both start at
 * zero and are set only through setters after construction, while the post and response lists go
 * to the parent.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.List;

import tech.seltabex.nbcommon.model.NbNoticePost;
import tech.seltabex.nbcommon.model.NbResponses;

@Keep
public class NbOlderPostDoneWithResponses extends NbNoticePostDoneWithResponses {

    private long boardId;
    private int offset;

    public NbOlderPostDoneWithResponses(List<NbNoticePost> noticePosts, List<NbResponses> responses) {
        super(noticePosts, responses);
    }

    public long getBoardId() {
        return boardId;
    }

    public int getOffset() {
        return offset;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
