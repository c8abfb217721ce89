package tech.seltabex.nbhome.notice;

import androidx.annotation.Keep;

import e.i.a.b_2;

import tech.seltabex.nbcommon.NbBusProvider;

@Keep
public abstract class NbNoticePresenterAbstract {

	private b_2		bus;


	/**
	 * Fetches the shared bus on first call and reuses it afterwards.
	 */
	public b_2 getBus() {
		if (bus == null) {
			bus = NbBusProvider.getInstance();
		}
		return bus;
	}


	public abstract void registerOnBus();


	public abstract void deregisterFromBus();
}
