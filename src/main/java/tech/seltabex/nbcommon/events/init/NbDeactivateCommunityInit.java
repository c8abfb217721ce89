/*
 * Stores the community id passed in, readable through getCommunityId, alongside a private enabled
 * flag initialised to false.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbDeactivateCommunityInit {

  private boolean enabled = false;
  private long communityId;

  public NbDeactivateCommunityInit(long communityId) {
    this.communityId = communityId;
  }

  public long getCommunityId() {
    return communityId;
  }
}
