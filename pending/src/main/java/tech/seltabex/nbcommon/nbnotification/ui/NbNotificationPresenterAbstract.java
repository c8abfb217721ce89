package tech.seltabex.nbcommon.nbnotification.ui;

import e.i.a.b_2;

import tech.seltabex.nbcommon.NbCommonApp;

/**
 * Base for presenters that listen on the app-wide bus.
 */
public abstract class NbNotificationPresenterAbstract {

    private b_2 bus;

    /**
     * Looked up lazily on first use, then cached.
     */
    public b_2 getBus() {
        if (bus == null) {
            bus = NbCommonApp.INSTANCE.getBus();
        }
        return bus;
    }

    public abstract void registerOnBus();
    public abstract void deregisterFromBus();
}
