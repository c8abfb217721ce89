/*
 * Pairs an identifier with an otp string, and neither field may be null.
 */
package tech.seltabex.nbcommon.nblogin.models

import androidx.annotation.Keep

@Keep
data class NbLogin (
    val identifier: String,
    val otp: String
)
