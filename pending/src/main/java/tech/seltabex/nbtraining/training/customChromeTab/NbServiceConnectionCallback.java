package tech.seltabex.nbtraining.training.customChromeTab;

import d.d.a.i_2;

/**
 * Receives bind results from NbServiceConnectionJWT. The binding passed in is what the session is
 * built from.
 */
public interface NbServiceConnectionCallback {
    // Called when the service is connected
    void onServiceConnected(i_2 serviceBinding);
    // Called when the service is disconnected
    void onServiceDisconnected();
}
