/*
 * Adapts the Custom Tabs binding callbacks to NbServiceConnectionCallback. On connect, the
 * callback receives the CustomTabsClient. On disconnect, it receives nothing. Both drop the
 * ComponentName.
 */
package tech.seltabex.nbtraining.training.customChromeTab;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

/**
 * Passes the Custom Tabs service connection on to its callback.
 */
public class NbServiceConnectionJWT extends CustomTabsServiceConnection {

    private final NbServiceConnectionCallback callback;

    public NbServiceConnectionJWT(NbServiceConnectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        callback.onServiceConnected(client);
    }

    /**
     * Runs when the bound browser service goes away. The callback gets no argument, so the client
     * from the earlier connect is the one now lost.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        callback.onServiceDisconnected();
    }
}
