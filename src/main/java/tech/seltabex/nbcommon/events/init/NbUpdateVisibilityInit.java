/*
 * Holds a board id and a NbBoard.BoardVisibility value in final fields, both set once by the
 * constructor and read through getBoardId and getVisibility; a null visibility is stored as is.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.model.NbBoard;

@Keep
public class NbUpdateVisibilityInit {
    public NbUpdateVisibilityInit(long boardId, String name, NbBoard.BoardVisibility visibility) {
        this.boardId = boardId;
        this.visibility = visibility;
    }

    private final long boardId;
    private final NbBoard.BoardVisibility visibility;

    public long getBoardId() {
        return boardId;
    }

    public NbBoard.BoardVisibility getVisibility() {
        return visibility;
    }
}
