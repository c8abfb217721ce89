/*
 * Carries a community id and a pending flag. Both are fixed by the constructor and read through
 * getCommId and getIsPending, since there are no setters.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbTasksInit {

    private long commId;
    private boolean isPending;

    public NbTasksInit(long commId, boolean isPending) {
        this.commId = commId;
        this.isPending = isPending;
    }

    public long getCommId() {
        return commId;
    }

    public boolean getIsPending() {
        return isPending;
    }
}
