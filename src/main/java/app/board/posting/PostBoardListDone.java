/*
 * When run, posts an NbGetBoardListDone event carrying the stored board id on the app-wide bus, so
 * that bus's subscribers receive that board id.
 */
package app.board.posting;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.events.done.NbGetBoardListDone;

public final class PostBoardListDone implements Runnable {
    public final long boardId;

    @Override
    public final void run() {
        NbCommonApp.INSTANCE.getBus().post(new NbGetBoardListDone(boardId));
    }

    public PostBoardListDone(long boardId) {
        this.boardId = boardId;
    }
}
