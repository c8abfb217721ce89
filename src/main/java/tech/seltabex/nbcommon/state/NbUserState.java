/*
 * Interface for the signed-in user: token, user record and id, a login check, and a
 * current-user-id event for the bus.
 */
package tech.seltabex.nbcommon.state;

import com.squareup.otto.Produce;

import tech.seltabex.nbcommon.events.done.NbGetCurrentUserIdDone;
import tech.seltabex.nbcommon.model.NbUser;

public interface NbUserState {

  @Produce
  NbGetCurrentUserIdDone currentUserId();

  String getToken();

  NbUser getUser();

  Long getUserId();

  boolean isLoggedIn();

  void setToken(String token);

  void setUser(NbUser user);
}
