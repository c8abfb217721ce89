/*
 * Stores a community id with display name, description and logo URL strings; only the community id
 * has a getter.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbNewBoardInit {

    private String displayName;
    private String logoImageUrl;
    private String description;
    /**
     * Boxed from the primitive constructor argument, so instances built here never hold null.
     */
    private final Long communityId;

    public NbNewBoardInit(long communityId, String displayName, String description, String logoImageUrl) {
        this.communityId = communityId;
        this.displayName = displayName;
        this.description = description;
        this.logoImageUrl = logoImageUrl;
    }

    public Long getCommunityId() {
        return communityId;
    }

}
