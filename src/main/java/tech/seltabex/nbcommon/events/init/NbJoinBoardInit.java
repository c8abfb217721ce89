/*
 * Bundles an Android Context with a board id and a content type string; setters can replace all
 * three later, and the context is also a public field.
 */
package tech.seltabex.nbcommon.events.init;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class NbJoinBoardInit {

    private long boardId;
    private String contentType;
    /**
     * Holds a direct reference to the caller's Context for as long as this object lives.
     */
    public Context context;

    public NbJoinBoardInit(Context context, long boardId, String contentType) {
        this.boardId = boardId;
        this.contentType = contentType;
        this.context = context;
    }

    public long getBoardId() {
        return boardId;
    }

    public String getContentType() {
        return contentType;
    }

    public Context getContext() {
        return context;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
