/*
 * Gives attendance presenters one shared event bus, fetched lazily from NbBusProvider, and makes
 * subclasses register on it and deregister from it.
 */
package tech.seltabex.nbhome.board.attendance;

import com.squareup.otto.Bus;

import tech.seltabex.nbcommon.NbBusProvider;

public abstract class NbAttendancePresenterAbstract {
    private Bus bus;

    /**
     * Fetches the bus on first use and reuses it afterwards.
     */
    public Bus getBus() {
        if (bus == null) {
            bus = NbBusProvider.getInstance();
        }
        return bus;
    }

    abstract public void deregisterFromBus();

    abstract public void registerOnBus();
}
