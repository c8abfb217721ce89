/*
 * Empty result base that the acknowledge and vote-deletion results extend.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbActionDone extends NbAbstractDone {
}
