package tech.seltabex.nbhome.board.attendance;

import e.i.a.b_2;

import tech.seltabex.nbcommon.NbBusProvider;

public abstract class NbAttendancePresenterAbstract {
    private b_2 bus;

    /**
     * Looks up the shared bus on first use and returns the same instance on every later call.
     */
    public b_2 getBus() {
        if (bus == null) {
            bus = NbBusProvider.getInstance();
        }
        return bus;
    }

    abstract public void deregisterFromBus();

    abstract public void registerOnBus();
}
