package tech.seltabex.nbcommon.ui.team;

import e.i.a.b_2;

import tech.seltabex.nbcommon.NbBusProvider;

/**
 * Subclasses decide when to register; the bus is fetched lazily from the shared provider.
 */
public abstract class NbTeamPresenterAbstract {
    private b_2 bus;

    public abstract void registerOnBus();

    public abstract void deregisterFromBus();

    public b_2 getBus() {
        if (bus == null)
            bus = NbBusProvider.getInstance();

        return this.bus;
    }
}
