/*
 * Base for board presenters: subclasses define their bus registration, and getBus fetches the
 * shared bus once and keeps it.
 */
package tech.seltabex.nbhome.board;

import com.squareup.otto.Bus;

import tech.seltabex.nbcommon.NbBusProvider;

public abstract class NbBoardPresenterAbstract {
    private Bus bus;

    public abstract void registerOnBus();

    public abstract void deregisterFromBus();

    public Bus getBus() {
        if (bus == null) {
            bus = NbBusProvider.getInstance();
        }
        return bus;
    }
}
