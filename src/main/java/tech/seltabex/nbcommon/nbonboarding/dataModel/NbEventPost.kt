/*
 * Wraps a single non-null tag string; @Keep keeps it through shrinking.
 */
package tech.seltabex.nbcommon.nbonboarding.dataModel

import androidx.annotation.Keep

@Keep
data class NbEventPost(
    val tag : String
)
