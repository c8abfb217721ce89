/*
 * Forwards the given id to the NbGetOpenInviteInit constructor and declares no state of its own.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetCommunityOpenInviteInit extends NbGetOpenInviteInit {

  public NbGetCommunityOpenInviteInit(long id) {
    super(id);
  }
}
