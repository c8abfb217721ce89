/*
 * Switches the splash screen from its main content to its update content by toggling visibility;
 * as a view change it must run on the main thread.
 */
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
        activity.mainContent.setVisibility(View.GONE);
        activity.updateContent.setVisibility(View.VISIBLE);
    }
}
