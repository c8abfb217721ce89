/*
 * Carries a start offset that callers set directly through the public field; an offset of zero
 * marks the first fetch.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetMemberInit {

    public long start = 0L;

    public long getStart() {
        return start;
    }

    public boolean isFirstFetch() {
        return 0 == start;
    }
}
