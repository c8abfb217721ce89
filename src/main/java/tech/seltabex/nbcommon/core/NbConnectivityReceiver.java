/*
 * Derives an NbInternetState from the active network each time the broadcast fires.
 */
package tech.seltabex.nbcommon.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.actions.network.InternetStateTask;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.model.NbInternetState;

/**
 * On each connectivity change, records the new internet state and publishes it on the bus and in
 * NbCommonApp's network state.
 */
public class NbConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both read as
        // disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // Every flag is ANDed with connected, so a disconnected state has Wi-Fi, mobile and
        // roaming all false, and the short-circuit keeps a null info from being dereferenced.
        NbInternetState state = new NbInternetState(connected,
                connected && info.getType() == ConnectivityManager.TYPE_WIFI,
                connected && info.getType() == ConnectivityManager.TYPE_MOBILE,
                connected && info.isRoaming());
        // The state is stored before the task is posted, so it is already current when the posted
        // task runs.
        NbCommonApp.INSTANCE.getSystemState().setInternetState(state);
        NbCommonApp.INSTANCE.getHandler().post(new InternetStateTask(state));
    }
}
