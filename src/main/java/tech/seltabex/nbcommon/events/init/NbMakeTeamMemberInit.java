/*
 * Adds nothing to NbMakeMemberInit, so its role id is also 5.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbMakeTeamMemberInit extends NbMakeMemberInit {

    public NbMakeTeamMemberInit(long memberId) {
        super(memberId);
    }
}
