package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

/**
 * Asks for the given team to become the selected one.
 */
@Keep
public class NbSelectCommunityInit {

  private final long id;

  public NbSelectCommunityInit(long id) {
    this.id = id;
  }

  public long getId() {
    return id;
  }
}
