/*
 * Result with a public list of open invitations; getInvitations replaces null with an empty list,
 * stores it and returns it, so later calls share the same list.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.NbOpenInvite;

@Keep
public class NbOpenInviteDone extends NbAbstractDone {
    public List<NbOpenInvite> invitations;

    public NbOpenInviteDone() {
        super();
    }

    public List<NbOpenInvite> getInvitations() {
        if (invitations == null) {
            invitations = new ArrayList<>();
        }
        return invitations;
    }
}
