/*
 * Runnable that waits 300 ms on whatever thread runs it. It then posts a ShowPostLayoutRunnable to
 * the app's main-thread executor, so the board's post layout is revealed on the main thread.
 */
package app.home.board.actions;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity;

@SuppressWarnings({"UnknownNullness"})
public final class DelayedRefreshRunnable implements Runnable {
    public final NbBoardActivity activity;

    @Override
    public final void run() {
        try {
            // Blocks the calling thread for 300 ms. If the thread is interrupted, the stack trace
            // is printed and the post layout is never shown.
            Thread.sleep(300L);
            NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(new ShowPostLayoutRunnable(activity));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public DelayedRefreshRunnable(NbBoardActivity activity) {
        super();
        this.activity = activity;
    }
}
