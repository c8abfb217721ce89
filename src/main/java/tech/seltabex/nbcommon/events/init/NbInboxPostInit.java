/*
 * Describes a paged fetch with a last-seen id, a batch size and an optional community id, all read
 * back through getters.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbInboxPostInit {

    private final long lastSeenId;
    private int batchSize;
    private long communityId;

    /**
     * Leaves communityId at its default 0, so getCommunityId returns 0 for objects built this way.
     */
    public NbInboxPostInit(long lastSeenId, int batchSize) {
        this.lastSeenId = lastSeenId;
        this.batchSize = batchSize;
    }

    public NbInboxPostInit(long lastSeenId, int batchSize, long communityId) {
        this.lastSeenId = lastSeenId;
        this.batchSize = batchSize;
        this.communityId = communityId;
    }
    public int getBatchSize() {
        return batchSize;
    }
    public long getCommunityId() {
        return communityId;
    }
    public long getLastSeenId() {
        return lastSeenId;
    }
}
