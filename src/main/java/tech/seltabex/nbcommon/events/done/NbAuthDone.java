/*
 * Result holding a user, an access token, a refresh token, a refresh time, a team id and a
 * community member id next to the inherited status. The user, token and refresh fields have
 * setters, but nothing shown here writes teamId or communityMemberId, so they read as the long
 * default of 0 unless they are assigned some other way.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.Date;

import tech.seltabex.nbcommon.model.NbUser;

@Keep
public class NbAuthDone extends NbAbstractDone {

  private NbUser user;
  private long teamId;
  private long communityMemberId;

  private String token;
  private String refreshToken;
  private Date refreshTime;

  public long getCommunityMemberId() {
    return communityMemberId;
  }

  public Date getRefreshTime() {
    return refreshTime;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public long getTeamId() {
    return teamId;
  }

  public String getToken() {
    return token;
  }

  public NbUser getUser() {
    return user;
  }

  public void setRefreshTime(Date refreshTime) {
    this.refreshTime = refreshTime;
  }

  public void setRefreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUser(NbUser user) {
    this.user = user;
  }
}
