/*
 * Stores one long, selected, from the constructor; there is no setter to change it.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetBoardListInit {

  private long selected;

  public NbGetBoardListInit(long selected) {

    this.selected = selected;
  }

  public long getSelected() {
    return selected;
  }
}
