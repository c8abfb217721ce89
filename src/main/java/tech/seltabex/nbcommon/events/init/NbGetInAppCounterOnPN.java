/*
 * Marker with no state; instances differ only by type, and @Keep keeps it.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetInAppCounterOnPN {

    @SuppressWarnings("RedundantNoArgConstructor") public NbGetInAppCounterOnPN() {
    }
}
