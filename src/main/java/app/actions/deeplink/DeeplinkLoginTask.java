/*
 * Starts an SDK login using the deeplink activity's encoded path, then closes that activity after
 * a short delay.
 */
package app.actions.deeplink;

import android.os.Handler;

import tech.seltabex.nbcommon.deeplink.NbDeeplinkHandlerActivity;
import tech.seltabex.nbcommon.deeplink.NbDeeplinkHandlerHelper;

public final class DeeplinkLoginTask implements Runnable {

    public final NbDeeplinkHandlerActivity activity;

    public DeeplinkLoginTask(NbDeeplinkHandlerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        NbDeeplinkHandlerHelper.INSTANCE.starSdkLogin(activity.encodedPath);
        // The Handler uses the calling thread's looper, so run must be called on a looper thread;
        // the activity finishes 500 ms after the login call returns.
        new Handler().postDelayed(activity::finish, 500);
    }
}
