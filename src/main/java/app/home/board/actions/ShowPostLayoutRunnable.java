/*
 * Runnable that swaps the board screen from its blank state to its post list by hiding blankLayout
 * and showing postLayout. DelayedRefreshRunnable posts it to the main-thread executor.
 */
package app.home.board.actions;

import android.view.View;

import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity;

@SuppressWarnings({"UnknownNullness"})
public final class ShowPostLayoutRunnable implements Runnable {
    public final NbBoardActivity activity;

    @Override
    public final void run() {
        activity.blankLayout.setVisibility(View.GONE);
        activity.postLayout.setVisibility(View.VISIBLE);
    }

    public ShowPostLayoutRunnable(NbBoardActivity activity) {
        super();
        this.activity = activity;
    }
}
