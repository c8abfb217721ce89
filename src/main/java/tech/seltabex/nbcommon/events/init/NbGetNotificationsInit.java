/*
 * Request object for a page of notifications: the user and team are fixed at construction, while
 * offset and limit are set afterwards.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

/**
 * Asks for one page of a user's in-app notifications in a team.
 */
@Keep
public class NbGetNotificationsInit {
    private long userId;
    private long communityId;
    /**
     * offset and limit stay 0 until their setters are called.
     */
    private int offset;
    private int limit;

    public NbGetNotificationsInit(long userId, long communityId) {
        this.userId = userId;
        this.communityId = communityId;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
