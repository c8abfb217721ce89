/*
 * Click handler that forwards every tap to the board activity's createNewNotice, without looking
 * at the clicked view.
 */
package app.home.board.actions;

import android.view.View;

import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity;

@SuppressWarnings({"UnknownNullness"})
public final class CreateNoticeClickListener implements View.OnClickListener {
    // Board activity that receives the tap; set once in the constructor.
    public final NbBoardActivity activity;

    @Override
    public final void onClick(View view) {
        activity.createNewNotice();
    }

    public CreateNoticeClickListener(NbBoardActivity activity) {
        super();
        this.activity = activity;
    }
}
