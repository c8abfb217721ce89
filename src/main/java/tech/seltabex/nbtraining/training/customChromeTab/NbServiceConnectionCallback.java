package tech.seltabex.nbtraining.training.customChromeTab;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Receives bind results from NbServiceConnectionJWT. The binding passed in is what the session is
 * built from.
 */
public interface NbServiceConnectionCallback {
    // Called when the service is connected
    void onServiceConnected(CustomTabsClient serviceBinding);
    // Called when the service is disconnected
    void onServiceDisconnected();
}
