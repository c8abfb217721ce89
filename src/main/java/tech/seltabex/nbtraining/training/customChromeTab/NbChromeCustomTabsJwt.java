package tech.seltabex.nbtraining.training.customChromeTab;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;

/**
 * Binds to Chrome's Custom Tabs service and opens a session. Once connected, it passes url to the
 * session. launch opens url in a custom tab, tied to that session when one exists.
 */
public class NbChromeCustomTabsJwt implements NbServiceConnectionCallback {

    private static final String TAG = "ChromeCustomTabsJwt";
    private Context context;
    private String url = "";
    private CustomTabsSession customTabsSession;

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

        // The package is fixed, so only Chrome is bound. If Chrome is absent, the bind fails and
        // onServiceConnected is never called. The binding waives priority, so the service does
        // not affect this process's scheduling and memory priority.
        String packageName = "com.android.chrome";
        CustomTabsClient.bindCustomTabsService(applicationContext, packageName, serviceConnection);
    }


    @Override
    public void onServiceConnected(CustomTabsClient serviceBinding) {

        serviceBinding.warmup(0L);

        // A session is created only when the service accepts the callback. Otherwise session
        // stays null.
        CustomTabsSession session = serviceBinding.newSession(new NavigationCallback());

        // Stored for launch, which falls back to a session-less intent when this is null.
        customTabsSession = session;
        if (session == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        session.mayLaunchUrl(uri, new Bundle(), null);
    }

    @Override
    public void onServiceDisconnected() {

    }

    public void launch() {

        // With a session, the tab joins that session. The URL bar hides on scroll, no page title
        // is shown, instant apps are off and the share action is left at the browser default.
        new CustomTabsIntent.Builder(customTabsSession)
                .setUrlBarHidingEnabled(true)
                .setShowTitle(false)
                .setInstantAppsEnabled(false)
                .setShareState(CustomTabsIntent.SHARE_STATE_DEFAULT)
                .build()
                .launchUrl(context, Uri.parse(url));
    }


    /**
     * Navigation events are received and ignored.
     */
    public static class NavigationCallback extends CustomTabsCallback {
        private NavigationCallback() {
        }

        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
        }
    }


}
