/*
 * Holds the signed-in user. The token and user id are kept in shared preferences through the
 * application context, and the user record comes from NbCommonDao. Because it is registered on the
 * Otto bus, NbUser events reach setUser as logins or logouts, and new NbGetCurrentUserIdDone
 * subscribers receive the stored id.
 */
package tech.seltabex.nbcommon.state.impl;

import android.content.Context;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NbBusProvider;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.events.done.NbGetCurrentUserIdDone;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbcommon.state.NbUserState;

public class NbUserStateImpl implements NbUserState {

  private Bus bus;
  @SuppressWarnings("FieldCanBeLocal")
  private NbUser   user;

  public NbUserStateImpl() {
    bus = NbBusProvider.getInstance();
    bus.register(this);
  }

  private void setUserId(Context context, long userId) {
    NbSharedPreferenceProvider.writeUserId(context, userId);
  }

  @Override
  @Produce
  public NbGetCurrentUserIdDone currentUserId() {
    return new NbGetCurrentUserIdDone(getUserId());
  }

  @Override
  public String getToken() {
    return NbSharedPreferenceProvider.readToken(NbCommonApp.application);
  }

  @Override
  public NbUser getUser() {
    // The record is cached after the first load and replaced only by setUser, so changing the
    // stored id elsewhere does not refresh it.
    if (null == user) {
      user = NbCommonDao.getUser(getUserId());
    }
    return null == user ? new NbUser() : user;
  }

  @Override
  public Long getUserId() {
    return NbSharedPreferenceProvider.readUserId(NbCommonApp.application);
  }

  @Override
  public boolean isLoggedIn() {
    // Needs both a positive stored id and a non-null token; id 0, which logout writes, reads as
    // logged out.
    return getUserId() > 0 && (getToken() != null);
  }

  @Override
  public void setToken(String token) {
    NbSharedPreferenceProvider.writeToken(NbCommonApp.application, token);
  }

  @Override
  @Subscribe
  public void setUser(NbUser user) {
    this.user = user;
    // A null user acts as a logout: the token is cleared and the id reset to 0, so isLoggedIn
    // turns false.
    if (null == user) {
      setToken(null);
      setUserId(NbCommonApp.application, 0L);
    } else {
      NbCommonDao.saveUser(user);
      setUserId(NbCommonApp.application, user.getId());
    }
  }
}
