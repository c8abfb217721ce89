/*
 * Wraps a single non-null tag string, and @Keep stops shrinkers from renaming it.
 */
package tech.seltabex.nbcommon.nblogin.models

import androidx.annotation.Keep

@Keep
data class NbEventPost(
    val tag: String
)
