/*
 * Registered as an Activity lifecycle callback, it acts only on resume: each time any activity
 * comes to the foreground it stores the current time as the last visit and calls setupBeacon.
 * Every other callback is empty.
 */
package tech.seltabex.nbcommon.notification.notificationBeacon;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Date;

import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.notification.NBNotificationManager;

/**
 * Records each visit of the user and arms the beacon again from it, so the re-engagement
 * notification comes about five hours after the user last saw a screen.
 */
public class NbApplicationLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Armed again on every resume, including moves between the app's own screens.
     */
    private final NbBeaconManagerInterface beacon;
    private final NBNotificationManager notificationManager;

    public NbApplicationLifecycleTracker(NbBeaconManagerInterface beacon, NBNotificationManager notificationManager) {
        this.beacon = beacon;
        this.notificationManager = notificationManager;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Written before setupBeacon, so any read of the last visit time made during setup already
        // sees this visit.
        NbSharedPreferenceProvider.writeLastUserVisitedTime(activity, new Date());
        beacon.setupBeacon();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
