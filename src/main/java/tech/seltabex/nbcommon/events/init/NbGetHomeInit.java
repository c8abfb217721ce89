/*
 * Empty, field-free class whose type alone is the signal; @Keep preserves it.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetHomeInit {

    @SuppressWarnings("RedundantNoArgConstructor") public NbGetHomeInit() {
    }
}
