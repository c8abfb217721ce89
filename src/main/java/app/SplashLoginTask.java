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
        SplashActivity activity1 = activity;
        NbLoginNavigation2.INSTANCE.launchLoginActivity(activity1);
        activity1.finish();
    }
}
