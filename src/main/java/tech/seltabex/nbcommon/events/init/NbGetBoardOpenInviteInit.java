/*
 * Passes its id straight to NbGetOpenInviteInit and adds nothing else.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetBoardOpenInviteInit extends NbGetOpenInviteInit {

  public NbGetBoardOpenInviteInit(long id) {
    super(id);
  }
}
