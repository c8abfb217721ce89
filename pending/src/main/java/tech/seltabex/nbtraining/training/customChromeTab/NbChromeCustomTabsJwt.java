package tech.seltabex.nbtraining.training.customChromeTab;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import d.d.a.a;
import d.d.a.b_2;
import d.d.a.h_2;
import d.d.a.i_2;
import d.d.a.k_2;

import java.util.Objects;

/**
 * Binds to Chrome's Custom Tabs service and opens a session. Once connected, it passes url to the
 * session. launch opens url in a custom tab, tied to that session when one exists.
 */
public class NbChromeCustomTabsJwt implements NbServiceConnectionCallback {

    private static final String TAG = "ChromeCustomTabsJwt";
    private Context context;
    private String url = "";
    private k_2 customTabsSession;

    public NbChromeCustomTabsJwt() {
    }

    /**
     * Must be called before launch, which reads the url and context set here.
     */
    public void initialize(String redirectUri, Context context){
        this.url = redirectUri;
        this.context = context;
        setupServiceConnectionAndWarmup();
    }

    private void setupServiceConnectionAndWarmup() {

        NbServiceConnectionJWT serviceConnection = new NbServiceConnectionJWT(this);
        Context applicationContext = this.context.getApplicationContext();

        serviceConnection.setApplicationContext(applicationContext);
        Intent serviceBindIntent = new Intent("android.support.customtabs.action.CustomTabsService");
        // The package is fixed, so only Chrome is bound. If Chrome is absent, the bind fails and
        // onServiceConnected is never called.
        String packageName = "com.android.chrome";
        if (!TextUtils.isEmpty(packageName)) serviceBindIntent.setPackage(packageName);
        // BIND_WAIVE_PRIORITY keeps the bound service from affecting this process's scheduling and
        // memory priority.
        this.context.bindService(
                serviceBindIntent,serviceConnection,
                Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }


    @Override
    public void onServiceConnected(i_2 serviceBinding) {


        try {
            serviceBinding.a.V(0L);
        } catch (RemoteException ignore) {
        }


        h_2 callback = new h_2(serviceBinding, new NavigationCallback());

        boolean launchedSession = false;
        k_2 session = null;

        try {

            // A session is created only when the service accepts the callback. Otherwise session
            // stays null.
            launchedSession = serviceBinding.a.l(callback);
            if (launchedSession) session =
                    new k_2(
                            serviceBinding.a, callback, serviceBinding.b,
                            null
                    );

        } catch (RemoteException ignore) {


        }

        // Stored for launch, which falls back to a session-less intent when this is null.
        customTabsSession = session;
        Uri uri = Uri.parse(url);
        Bundle extras = new Bundle();
        PendingIntent sessionId = session.d;
        // The session id extra is added only when the session carries a pending intent.
        if (sessionId != null) {
            extras.putParcelable(
                    "android.support.customtabs.extra.SESSION_ID", sessionId);
        }
        try {

            session.a.k(session.b, uri, extras, null);

        } catch (RemoteException ignore) {
        }
    }

    @Override
    public void onServiceDisconnected() {

    }

    public void launch() {

        k_2 session = customTabsSession;

        Intent intent = new Intent(Intent.ACTION_VIEW);

        a builder = new a();

        // With a session, the intent is pinned to the session's package and carries its binder, so
        // the tab joins that session.
        if (session != null) {
            intent.setPackage(session.c.getPackageName());

            c.a.a.a.a_2 binder = (c.a.a.a.a_2) session.b;
            Objects.requireNonNull(binder);
            PendingIntent sessionId = session.d;

            Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", binder);

            if (sessionId != null) {
                extras.putParcelable("android.support.customtabs.extra.SESSION_ID", sessionId);
            }

            intent.putExtras(extras);
        }

        // Hides the URL bar on scroll. TITLE_VISIBILITY 0 shows no page title.
        intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true);
        intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 0);
        // The SESSION key must be present for the intent to be treated as a custom tab, so a null
        // binder is put when there is no session.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(extras);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", false);
        intent.putExtras(new Bundle());
        // Share state 0 leaves the share action at the browser default.
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);

        Context context = this.context;
        intent.setData(Uri.parse(url));


        Object startAnimationBundle = null;
        context.startActivity(intent, (Bundle) startAnimationBundle);
    }


    /**
     * Navigation events are received and ignored.
     */
    public static class NavigationCallback extends b_2 {
        private NavigationCallback() {
        }

        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
        }
    }


}
