/*
 * Passes the member id straight to NbRemoveMemberInit and adds no state of its own, so only its
 * type sets it apart.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbRemoveBoardMemberTeamInit extends NbRemoveMemberInit {
    public NbRemoveBoardMemberTeamInit(long memberId) {
        super(memberId);
    }
}
