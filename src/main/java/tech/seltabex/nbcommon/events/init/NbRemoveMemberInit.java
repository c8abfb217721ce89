package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

/**
 * Removes one member from a team or board.
 */
@Keep
public class NbRemoveMemberInit {
    public long memberId;

    public NbRemoveMemberInit(long memberId) {
        this.memberId = memberId;
    }
}
