/*
 * Holds no data, so only its type carries meaning; @Keep shields it from shrinking.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetDraftIdInit {

    @SuppressWarnings("RedundantNoArgConstructor") public NbGetDraftIdInit() {
    }
}
