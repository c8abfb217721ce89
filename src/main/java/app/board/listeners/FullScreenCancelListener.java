/*
 * Closes the player's full-screen dialog when that dialog is cancelled, by forwarding the cancel
 * callback to closeFullScreenDialog on the player given at construction.
 */
package app.board.listeners;

import android.content.DialogInterface;

import tech.seltabex.nbcommon.ui.NbVideoPlayer;

public final class FullScreenCancelListener implements DialogInterface.OnCancelListener {

        public final NbVideoPlayer player;

        @Override
        public final void onCancel(DialogInterface dialog) {
            player.closeFullScreenDialog();
        }

        public FullScreenCancelListener(NbVideoPlayer player) {
            this.player = player;
        }

}
