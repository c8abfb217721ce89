/*
 * Result object pairing the user passed to its constructor with a session that getSession never
 * returns as null.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.model.NbSession;
import tech.seltabex.nbcommon.model.NbUser;

@Keep
public class NbSessionValidationDone extends NbAbstractDone {
  private NbSession session = new NbSession();

  private NbUser user;

  public NbSessionValidationDone(NbUser user) {
    this.user = user;
  }

  /**
   * If the field is null, a new empty NbSession is created and stored, so later calls return that
   * same instance.
   */
  public NbSession getSession() {
    if (session == null) {
      this.session = new NbSession();
    }

    return session;
  }

  public NbUser getUser() {
    return user;
  }
}
