/*
 * Carries one board id, set once in the constructor and read back through getBoardId, since there
 * is no setter.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbRecentPostInit {

    private long boardId;

    public NbRecentPostInit(long boardId) {
        this.boardId = boardId;
    }

    public long getBoardId() {
        return boardId;
    }
}
