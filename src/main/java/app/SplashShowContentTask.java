package app;

import android.view.View;

import tech.seltabex.SplashActivity;

public final class SplashShowContentTask implements Runnable {

    public final SplashActivity activity;

    public SplashShowContentTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SplashActivity activity1 = activity;
        // Swaps the two views: main content is removed from layout, update content shown instead.
        activity1.mainContent.setVisibility(View.GONE);
        activity1.updateContent.setVisibility(View.VISIBLE);
    }
}
