package app.home.board.actions;

import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity;

@SuppressWarnings({"UnknownNullness"})
public final class ShowPostLayoutRunnable implements Runnable {
    public final NbBoardActivity activity;

    @Override
    public final void run() {
        // 8 is View.GONE and 0 is View.VISIBLE. This touches views, so it must run on the main
        // thread.
        activity.blankLayout.setVisibility(8);
        activity.postLayout.setVisibility(0);
    }

    public ShowPostLayoutRunnable(NbBoardActivity activity) {
        super();
        this.activity = activity;
    }
}
