/*
 * Pairs a user id with a community id. The fields are public, so they can be changed directly as
 * well as read through the getters.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbUserCommunityMetadataInit {

    public long userId, communityId;

    public long getCommunityId() {
        return communityId;
    }

    public long getUserId() {
        return userId;
    }

    public NbUserCommunityMetadataInit(long userId, long communityId) {
        this.userId = userId;
        this.communityId = communityId;
    }
}
