/*
 * Empty subclass of the open-invite result; it adds no fields or behavior.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbGetCommunityOpenInviteDone extends NbOpenInviteDone {
}
