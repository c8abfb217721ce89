/*
 * Field-free class used purely as a type; @Keep protects it from shrinking.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetMyCommunitiesInit {

    @SuppressWarnings("RedundantNoArgConstructor") public NbGetMyCommunitiesInit() {
    }
}
