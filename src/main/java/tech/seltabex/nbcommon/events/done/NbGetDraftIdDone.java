/*
 * Immutable holder of one long draft id fixed at construction; it carries no status.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbGetDraftIdDone {

  private long draftId;

  public NbGetDraftIdDone(long draftId) {
    this.draftId = draftId;
  }

  public long getDraftId() {
    return draftId;
  }
}
