/*
 * Base for presenters that share an Otto event bus, fetched lazily on first use, and must define
 * their own bus registration and deregistration.
 */
package tech.seltabex.nbhome.notice;

import androidx.annotation.Keep;

import com.squareup.otto.Bus;

import tech.seltabex.nbcommon.NbBusProvider;

@Keep
public abstract class NbNoticePresenterAbstract {

	private Bus		bus;


	public Bus getBus() {
		if (bus == null) {
			bus = NbBusProvider.getInstance();
		}
		return bus;
	}


	public abstract void registerOnBus();


	public abstract void deregisterFromBus();
}
