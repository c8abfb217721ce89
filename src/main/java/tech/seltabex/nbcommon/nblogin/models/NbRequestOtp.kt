/*
 * Wraps a single non-null identifier, and @Keep preserves its name under shrinking.
 */
package tech.seltabex.nbcommon.nblogin.models

import androidx.annotation.Keep

@Keep
data class NbRequestOtp(
    val identifier: String,
)
