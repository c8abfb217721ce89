/*
 * Stateless type used only for its class identity; @Keep preserves it.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbHideLoaderInit {

    @SuppressWarnings("RedundantNoArgConstructor") public NbHideLoaderInit() {
    }
}
