/*
 * Keeps the latest network status in memory and receives NbInternetState updates from the Otto bus
 * it joins in its constructor. Each update is copied field by field into its own NbInternetState,
 * and a flag records whether connectivity flipped on that update.
 */
package tech.seltabex.nbcommon.state.impl;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NbBusProvider;
import tech.seltabex.nbcommon.model.NbInternetState;
import tech.seltabex.nbcommon.state.NbSystemState;

public class NbSystemStateImpl implements NbSystemState {

  private Bus bus;
  private NbInternetState is;
  private String networkType;
  /**
   * Starts true, so a reader sees a change before any update has arrived.
   */
  private boolean networkChangeHappened = true;
  private boolean isConnectionFast      = true;

  public NbSystemStateImpl() {
    networkType = "";
    bus = NbBusProvider.getInstance();
    bus.register(this);
    is = new NbInternetState();
  }

  @Override
  public String getNetworkType() {
    return networkType;
  }

  @Override
  public boolean isConnected() {
    return null != is && is.isConnected();
  }

  @Override
  public boolean isConnectionFast() {
    return isConnectionFast;
  }

  @Override
  public boolean isNetworkChangeHappened() {
    return networkChangeHappened;
  }

  @Override
  public void setConnectionSpeed(boolean isConnectionFast) {
    this.isConnectionFast = isConnectionFast;
  }

  @Override
  @Subscribe
  public void setInternetState(NbInternetState isModel) {
    // True only when the connected value differs from the stored one, for example stored false and
    // incoming true; an update that changes only WiFi or roaming gives false.
    networkChangeHappened = this.is.isConnected() != isModel.isConnected();

    this.is.setConnected(isModel.isConnected());
    this.is.setRoaming(isModel.isRoaming());
    this.is.setWiFi(isModel.isWiFi());
    this.is.setData(isModel.isData());
  }

  @Override
  public void setNetworkType(String networkType) {
    this.networkType = networkType;
  }
}
