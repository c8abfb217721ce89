/*
 * Shows the stored message as a short toast using the application context, so no activity
 * reference is kept; run it on the main thread.
 */
package app.actions;

import android.widget.Toast;

import tech.seltabex.nbcommon.NbCommonApp;

public final class ToastRunnable implements Runnable {

    public final String message;

    public ToastRunnable(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(NbCommonApp.application.getApplicationContext(), message, Toast.LENGTH_SHORT)
                .show();

    }
}
