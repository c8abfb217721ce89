package tech.seltabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.cloudinary.android.MediaManager;

import java.lang.reflect.Field;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.notification.NBFirebaseMessagingService;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.notification.notificationBeacon.NbNotificationBeacon;
import tech.seltabex.stub.NbStandInServer;

/**
 * The app's Application for the tests and the start: the stand-in server runs on this machine and
 * the server address setting points at it before the app starts.
 */
public class NbTestApplication extends NbApplication {
    public static NbStandInServer server;

    @Override
    public void onCreate() {
        if (server == null) {
            server = NbStandInServer.start();
        }
        NbSharedPreferenceProvider.writeServerAddress(this, server.baseUrl());
        // The host's android_id. Android answers Settings.System reads of this key from
        // Settings.Secure; Robolectric keeps the two apart and holds none, so it goes in both.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Settings.System.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // As the system does, the current connectivity is a sticky broadcast for new receivers.
        sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Each test gets a new Application: let the common layer start again on it.
        NbCommonApp.INSTANCE.setInitialized(false);
        // As in a new process, local broadcasts and the beacon start anew, free of earlier Applications.
        clearStatic(LocalBroadcastManager.class, "mInstance");
        clearStatic(NbNotificationBeacon.class, "beacon");
        // The home part schedules work: a WorkManager with an in-memory database, new for each
        // test, that runs work in this process (the manifest's start-up initializer does not run).
        Configuration config = new Configuration.Builder().setDefaultProcessName(getProcessName()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        super.onCreate();
        // The manifest's CLOUDINARY_URL is fixed: image uploads go to the stand-in server too.
        MediaManager.get().getCloudinary().config.uploadPrefix = server.baseUrl().replaceAll("/$", "");
        // Resumed screens, so a test can pause what it leaves behind (paused screens leave the bus).
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { NbTestSupport.resumed.add(activity); }
            @Override public void onActivityPaused(Activity activity) { NbTestSupport.resumed.remove(activity); }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        // The start's switch -Dnb.signedIn=true: a signed-in user with a team, boards and notices.
        if (Boolean.getBoolean("nb.signedIn")) {
            try {
                NbTestSupport.signInWithTeam(this);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        deliverPushToken(this);
    }

    /**
     * Firebase can't be had here: the push token reaches the app as Firebase hands a new one over,
     * through NBFirebaseMessagingService.onNewToken (the app keeps it once someone is signed in).
     */
    public static void deliverPushToken(Context context) {
        NBFirebaseMessagingService.INSTANCE.onNewToken(context, "stand-in-push-token");
    }

    private static void clearStatic(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
