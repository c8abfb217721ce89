/*
 * Publishes one internet-state value on two channels: first it is posted on the event bus, then
 * the same object is posted to the app's network-state holder.
 */
package app.actions.network;

import tech.seltabex.nbcommon.NbBusProvider;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.model.NbInternetState;

public final class InternetStateTask implements Runnable {

    public final NbInternetState state;

    public InternetStateTask(NbInternetState state) {
        this.state = state;
    }

    @Override
    public final void run() {
        NbBusProvider.getInstance().post(state);
        NbCommonApp.INSTANCE.getNetworkState().postValue(state);
    }
}
