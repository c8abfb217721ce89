/*
 * Empty subclass of the invite result; it adds no fields or behavior.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbBoardInviteDone extends NbInviteDone {

}
