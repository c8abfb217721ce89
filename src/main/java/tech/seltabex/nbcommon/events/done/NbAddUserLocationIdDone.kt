/*
 * Result event with no fields of its own; it carries only what it inherits from NbAuthDone.
 */
package tech.seltabex.nbcommon.events.done

import androidx.annotation.Keep

@Keep
class NbAddUserLocationIdDone() : NbAuthDone() {
}
