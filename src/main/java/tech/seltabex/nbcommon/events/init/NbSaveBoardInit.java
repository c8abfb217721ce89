/*
 * Holds one board id, fixed at construction because the field is final, and returns it through
 * getBoardId.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbSaveBoardInit {
    public NbSaveBoardInit(long boardId) {
        this.boardId = boardId;
    }

    private final long boardId;

    public long getBoardId() {
        return boardId;
    }
}
