/*
 * Result carrying a board id and a content type string, both given at construction and replaceable
 * through setters; the status is left to the NbAbstractDone no-argument constructor.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

/**
 * is Join Board Done
 */
@Keep
public class NbJoinBoardDone extends NbAbstractDone {

    private long boardId;
    private String contentType;

    public NbJoinBoardDone(long boardId, String contentType) {
        super();
        this.boardId = boardId;
        this.contentType = contentType;
    }

    public long getBoardId() {
        return boardId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
