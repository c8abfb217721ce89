package tech.seltabex.nbhome;

import androidx.annotation.Keep;

import e.i.a.b_2;

import tech.seltabex.nbcommon.NbCommonApp;

@Keep
public abstract class NbHomePresenterAbstract {

  private b_2 bus;

  public b_2 getBus() {
    // The bus is taken from the app on first use and then cached for this presenter.
    if (bus == null) {
      bus = NbCommonApp.INSTANCE.getBus();
    }
    return bus;
  }

  public abstract void deregisterFromBus();

  public abstract void registerOnBus();
}
