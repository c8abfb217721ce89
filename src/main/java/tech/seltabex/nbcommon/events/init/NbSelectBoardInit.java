/*
 * Carries one board id, set once in the constructor and read back through getBoardId, since there
 * is no setter.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbSelectBoardInit {
    public NbSelectBoardInit(long boardId) {
        this.boardId = boardId;
    }

    private long boardId;

    public long getBoardId() {
        return boardId;
    }
}
