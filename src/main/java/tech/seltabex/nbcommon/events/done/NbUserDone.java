/*
 * Wraps a list of users, with getUser giving its first entry.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.List;

import tech.seltabex.nbcommon.model.NbUser;

@Keep
public class NbUserDone extends NbAbstractDone {
  public List<NbUser> users;

  /**
   * Returns null when users is null or empty, otherwise element zero; a three-user list yields its
   * first user.
   */
  public NbUser getUser() {
    return users != null && users.size() > 0 ? users.get(0) : null;
  }

  public List<NbUser> getUsers() {
    return users;
  }

  public void setUsers(List<NbUser> users) {
    this.users = users;
  }
}
