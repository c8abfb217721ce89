/*
 * Invite request for one contact parcel or a list of them, optionally with an Integer id. Each
 * constructor passes its arguments unchanged to the matching parent constructor, which does all
 * the work.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.List;

import tech.seltabex.nbcommon.events.init.NbInviteInit;
import tech.seltabex.nbcommon.model.parcel.NbContactParcel;

@Keep
public class NbBoardInviteInit extends NbInviteInit {

  public NbBoardInviteInit(NbContactParcel inviteeParcel) {
    super(inviteeParcel);
  }

  public NbBoardInviteInit(List<NbContactParcel> inviteeParcels) {
    super(inviteeParcels);
  }

  public NbBoardInviteInit(NbContactParcel inviteeParcel, Integer id) {
    super(inviteeParcel, id);
  }

  public NbBoardInviteInit(List<NbContactParcel> inviteeParcels, Integer id) {
    super(inviteeParcels, id);
  }

}
