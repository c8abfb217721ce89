/*
 * Base for home presenters. It fetches the app-wide event bus on the first getBus call and caches
 * it. Subclasses decide how they register and unregister.
 */
package tech.seltabex.nbhome;

import androidx.annotation.Keep;

import com.squareup.otto.Bus;

import tech.seltabex.nbcommon.NbCommonApp;

@Keep
public abstract class NbHomePresenterAbstract {

  private Bus bus;

  public Bus getBus() {
    // Later calls reuse the cached bus.
    if (bus == null) {
      bus = NbCommonApp.INSTANCE.getBus();
    }
    return bus;
  }

  public abstract void deregisterFromBus();

  public abstract void registerOnBus();
}
