/*
 * Forwards a dialog's dismiss callback to the stored player's closeFullScreenDialog, so the
 * player's full-screen handling runs each time that dialog is dismissed.
 */
package app.board.listeners;

import android.content.DialogInterface;

import tech.seltabex.nbcommon.ui.NbVideoPlayer;

public final class FullScreenDismissListener implements DialogInterface.OnDismissListener {


        public final NbVideoPlayer player;

        @Override
        public final void onDismiss(DialogInterface dialog) {
            player.closeFullScreenDialog();
        }

        public FullScreenDismissListener(NbVideoPlayer player) {
            this.player = player;
        }

    }
