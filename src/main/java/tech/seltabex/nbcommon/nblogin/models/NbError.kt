/*
 * Pairs an optional message with an optional numeric code; either may be null.
 */
package tech.seltabex.nbcommon.nblogin.models

import androidx.annotation.Keep

@Keep
data class NbError(
    val message: String?,
    val code: Long?
)
