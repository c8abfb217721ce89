/*
 * Schedules ServerAddressSaver one second later on the calling thread's looper, through one shared
 * instance.
 */
package app.actions.network;

import android.os.Handler;

public final class ServerAddressDelayedTask implements Runnable {

    public static final ServerAddressDelayedTask instance = new ServerAddressDelayedTask();

    @Override
    public final void run() {
        new Handler().postDelayed(ServerAddressSaver.instance, 1000);
    }
}
