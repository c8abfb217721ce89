/*
 * Interface for reading and updating the app's network status: connection type, connectivity, a
 * speed flag and whether connectivity just flipped.
 */
package tech.seltabex.nbcommon.state;

import tech.seltabex.nbcommon.model.NbInternetState;

public interface NbSystemState {
  String getNetworkType();

  boolean isConnected();

  boolean isConnectionFast();

  boolean isNetworkChangeHappened();

  void setConnectionSpeed(boolean isConnectionFast);

  void setInternetState(NbInternetState isModel);

  void setNetworkType(String networkType);
}
