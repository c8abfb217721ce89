/*
 * Gives presenters a lazily fetched bus: the first getBus call takes the application's bus and
 * later calls reuse it. Subclasses define how they register and deregister.
 */
package tech.seltabex.nbcommon.nbnotification.ui;

import com.squareup.otto.Bus;

import tech.seltabex.nbcommon.NbCommonApp;

public abstract class NbNotificationPresenterAbstract {

    private Bus bus;

    public Bus getBus() {
        if (bus == null) {
            bus = NbCommonApp.INSTANCE.getBus();
        }
        return bus;
    }

    public abstract void registerOnBus();
    public abstract void deregisterFromBus();
}
