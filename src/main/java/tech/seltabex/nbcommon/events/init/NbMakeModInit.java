/*
 * Builds a new NbRole with id 3 for each instance and stores it beside the member id; the member
 * id can be reset later, but the role field cannot.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.model.NbRole;

@Keep
public class NbMakeModInit {

    private long memberId;
    private NbRole role;

    public NbMakeModInit(long memberId) {
        this.memberId = memberId;
        this.role = new NbRole();
        //  Moderator
        this.role.setId(3L);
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
