/*
 * Holds a last-seen id and a batch size, both set once in the constructor and read through
 * getters; lastSeenId is final.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbOlderPostInit {

    private final long lastSeenId;
    private int batchSize;

    public NbOlderPostInit(long lastSeenId, int batchSize) {
        this.lastSeenId = lastSeenId;
        this.batchSize = batchSize;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public long getLastSeenId() {
        return lastSeenId;
    }
}
