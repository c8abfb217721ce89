/*
 * Empty subclass of the action result; it adds no fields or behavior.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbAcknowledgeDone extends NbActionDone {
}
