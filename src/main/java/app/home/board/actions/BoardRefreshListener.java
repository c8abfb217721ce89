/*
 * Swipe-to-refresh handler for the board screen that sets the presenter's batch-size flag to false
 * and then reloads it with initPresenter(10).
 */
package app.home.board.actions;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity;

@SuppressWarnings({"UnknownNullness"})
public final class BoardRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final NbBoardActivity activity;

    @Override
    public final void onRefresh() {
        // The flag is cleared before initPresenter runs, so the reload starts with it already
        // false.
        activity.presenter.setUpdateBatchSize(false);
        activity.presenter.initPresenter(10);
    }

    public BoardRefreshListener(NbBoardActivity activity) {
        super();
        this.activity = activity;
    }
}
