package tech.seltabex.nbhome.board;

import e.i.a.b_2;

import tech.seltabex.nbcommon.NbBusProvider;

/**
 * Base for board presenters, which register and deregister themselves on the shared bus.
 */
public abstract class NbBoardPresenterAbstract {
    private b_2 bus;

    public abstract void registerOnBus();

    public abstract void deregisterFromBus();

    /**
     * Fetches the shared bus on first use and keeps it.
     */
    public b_2 getBus() {
        if (bus == null) {
            bus = NbBusProvider.getInstance();
        }
        return bus;
    }
}
