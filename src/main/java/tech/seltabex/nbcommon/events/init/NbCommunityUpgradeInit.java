/*
 * Carries one community id, given at construction and exposed as a public field and through a
 * getter.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbCommunityUpgradeInit {

  public long communityId;

  public NbCommunityUpgradeInit(long communityId) {

    this.communityId = communityId;
  }

  public long getCommunityId() {
    return communityId;
  }
}
