/*
 * Adds a community id to NbInviteInit. Each constructor forwards the contact, and optionally a
 * role, to the matching superclass constructor.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.model.parcel.NbContactParcel;

@Keep
public class NbCommunityInviteInit extends NbInviteInit {

  public long communityId;

  public NbCommunityInviteInit(long communityId, NbContactParcel contact) {
    super(contact);
    this.communityId = communityId;
  }

  /**
   * role is a boxed Integer, so a null value can be passed through to the superclass.
   */
  public NbCommunityInviteInit(long communityId, NbContactParcel contact, Integer role) {
    super(contact, role);
    this.communityId = communityId;
  }

  public long getCommunityId() {
    return communityId;
  }
}
