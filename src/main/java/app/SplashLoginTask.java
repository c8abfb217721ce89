/*
 * Opens the login screen from the splash activity, then finishes the splash so it does not stay
 * open behind the login screen.
 */
package app;

import tech.seltabex.SplashActivity;
import tech.seltabex.nbcommon.navigation.NbLoginNavigation2;

public final class SplashLoginTask implements Runnable {

    public final SplashActivity activity;

    public SplashLoginTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        NbLoginNavigation2.INSTANCE.launchLoginActivity(activity);
        activity.finish();
    }
}
