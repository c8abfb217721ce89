/*
 * Handles a choice in a post's option dialog. Choosing the item at index 0 opens an
 * NbDecisionDialog of type post_delete for the post given by postKey and postId, shown through the
 * board activity's fragment manager. Any other index does nothing.
 */
package app.home.board.actions;

import android.content.DialogInterface;

import tech.seltabex.nbcommon.customui.NbDecisionDialog;
import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity;

@SuppressWarnings({"UnknownNullness"})
public final class PostDeleteDialogListener implements DialogInterface.OnClickListener {
    public final NbBoardActivity activity;
    // Key and id of the post the menu was opened for; both are passed to the decision dialog.
    public final String postKey;
    public final long postId;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The first option of the post menu asks for delete confirmation
        if(which == 0) {
            NbDecisionDialog dialog = NbDecisionDialog.newInstance(NbDecisionDialog.DecisionType.post_delete, postKey, postId);
            if(!dialog.isAdded()) {
                // The tag REMOVE_POST_DIALOG names this dialog fragment in the activity's fragment
                // manager.
                dialog.show(activity.getSupportFragmentManager(), "REMOVE_POST_DIALOG");
            }
        }
    }

    public PostDeleteDialogListener(NbBoardActivity activity, String postKey, long postId) {
        super();
        this.activity = activity;
        this.postKey = postKey;
        this.postId = postId;
    }
}
