package app.home.board.actions;

import android.content.DialogInterface;

import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity;

/**
 * Finishes the board activity whichever dialog button was pressed, because which is never checked.
 */
@SuppressWarnings({"UnknownNullness"})
public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final NbBoardActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.finish();
    }

    public FinishOnClickListener(NbBoardActivity activity) {
        super();
        this.activity = activity;
    }
}
