/*
 * Pairs a member id with a fresh NbRole whose id the constructor fixes at 2; the member id has a
 * setter, but the role field does not.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.model.NbRole;

@Keep
public class NbMakeAdminInit {

    private long memberId;
    private NbRole role;

    public NbMakeAdminInit(long memberId) {
        this.memberId = memberId;
        this.role = new NbRole();
        //  Admin
        this.role.setId(2L);
    }

    public long getMemberId() {
        return memberId;
    }

    public NbRole getRole() {
        return role;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }


}
