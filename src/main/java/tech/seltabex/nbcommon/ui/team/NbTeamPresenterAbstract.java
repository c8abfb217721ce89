/*
 * Base for team presenters: it lazily takes the shared bus from NbBusProvider, and subclasses
 * decide when to register.
 */
package tech.seltabex.nbcommon.ui.team;

import com.squareup.otto.Bus;

import tech.seltabex.nbcommon.NbBusProvider;

public abstract class NbTeamPresenterAbstract {
    private Bus bus;

    public abstract void registerOnBus();

    public abstract void deregisterFromBus();

    public Bus getBus() {
        if (bus == null)
            bus = NbBusProvider.getInstance();

        return this.bus;
    }
}
