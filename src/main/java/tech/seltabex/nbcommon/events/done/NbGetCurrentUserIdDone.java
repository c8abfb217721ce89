/*
 * Immutable holder of one long id, set once by the constructor; it carries no status.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbGetCurrentUserIdDone {

  private long id;

  public NbGetCurrentUserIdDone(long id) {
    this.id = id;
  }

  public long getId() {
    return id;
  }
}
