/*
 * Carries a single community id set in the constructor and read back unchanged through
 * getCommunityId.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbLeaveTeamInit {

    private long communityId;

    public NbLeaveTeamInit(long communityId) {
        this.communityId = communityId;
    }

    public long getCommunityId() {
        return communityId;
    }
}
