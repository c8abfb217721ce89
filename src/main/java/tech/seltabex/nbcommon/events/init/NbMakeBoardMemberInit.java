/*
 * Reuses NbMakeMemberInit unchanged, so it carries the same role id 5.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbMakeBoardMemberInit extends NbMakeMemberInit {

    public NbMakeBoardMemberInit(long memberId) {
        super(memberId);
    }
}
