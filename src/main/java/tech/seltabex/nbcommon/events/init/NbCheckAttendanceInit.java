/*
 * Bundles a punch-in flag, a community id and a latitude/longitude pair, all public and mutable
 * through setters.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbCheckAttendanceInit {

  public boolean isPunchIn;
  public long communityId;
  public double lat;
  public double lon;

  /**
   * The argument order is flag, community id, lat, lon. The two doubles are stored without range
   * checks, so swapping them still compiles.
   */
  public NbCheckAttendanceInit(boolean isPunchIn, long communityId, double lat, double lon) {

    this.isPunchIn = isPunchIn;
    this.communityId = communityId;
    this.lat = lat;
    this.lon = lon;
  }

  public long getCommunityId() {
    return communityId;
  }

  public double getLat() {
    return lat;
  }

  public double getLon() {
    return lon;
  }

  public boolean isPunchIn() {
    return isPunchIn;
  }

  public void setCommunityId(long communityId) {
    this.communityId = communityId;
  }

  public void setLat(double lat) {
    this.lat = lat;
  }

  public void setLon(double lon) {
    this.lon = lon;
  }

  public void setPunchIn(boolean punchIn) {
    isPunchIn = punchIn;
  }
}
