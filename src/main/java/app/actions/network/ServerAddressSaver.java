/*
 * Writes the app's current server address into shared preferences; the address is read when run
 * executes, not when the task is scheduled.
 */
package app.actions.network;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;

public final class ServerAddressSaver implements Runnable {

    public static final ServerAddressSaver instance = new ServerAddressSaver();

    @Override
    public final void run() {
        NbSharedPreferenceProvider.writeServerAddress(NbCommonApp.application, NbCommonApp.INSTANCE.getServerAddress());
    }
}
