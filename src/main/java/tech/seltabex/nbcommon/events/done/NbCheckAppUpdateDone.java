/*
 * Immutable holder of one flag saying whether to show an app update; it carries no status.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbCheckAppUpdateDone {

  private boolean showAppUpdate;

  public NbCheckAppUpdateDone(boolean showAppUpdate) {
    this.showAppUpdate = showAppUpdate;
  }

  public boolean isShowAppUpdate() {
    return showAppUpdate;
  }
}
