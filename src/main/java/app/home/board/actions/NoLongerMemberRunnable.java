/*
 * Runnable that tells the user they are no longer part of the board and shows an alert whose OK
 * button finishes the board activity through FinishOnClickListener.
 */
package app.home.board.actions;

import android.app.AlertDialog;
import android.view.View;

import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity;

@SuppressWarnings({"UnknownNullness"})
public final class NoLongerMemberRunnable implements Runnable {
    public final NbBoardActivity activity;

    @Override
    public final void run() {
        // Hides the page loader before showing the alert.
        activity.pb_page_loader.setVisibility(View.GONE);
        // setCancelable(false) stops back presses from dismissing the alert, so the only way out
        // is OK, which ends the activity.
        new AlertDialog.Builder(activity).setTitle("").setMessage("Sorry! you are no longer part of this board.")
                .setPositiveButton(R.string.action_okay, new FinishOnClickListener(activity)).setCancelable(false).setIcon(null).show();
    }

    public NoLongerMemberRunnable(NbBoardActivity activity) {
        super();
        this.activity = activity;
    }
}
