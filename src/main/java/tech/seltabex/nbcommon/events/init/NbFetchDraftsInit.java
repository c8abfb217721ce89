/*
 * Carries a single int start value, set once in the constructor.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbFetchDraftsInit {
  private int start;

  public NbFetchDraftsInit(int start) {
    this.start = start;
  }

  public int getStart() {
    return start;
  }
}
