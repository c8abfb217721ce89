package app.actions.tasks.deeplink;

import android.os.Handler;

import tech.seltabex.nbcommon.deeplink.NbDeeplinkHandlerActivity;
import tech.seltabex.nbcommon.worker.NbSdkLogoutWorker;

/**
 * Signs the user out in the background for a logout deep link, then closes the link screen.
 */
public final class DeeplinkLogoutTask implements Runnable {

    public final NbDeeplinkHandlerActivity activity;

    public DeeplinkLogoutTask(NbDeeplinkHandlerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        NbSdkLogoutWorker.Companion.startWorker(activity);
        new Handler().postDelayed(activity::finish, 500);
    }
}
