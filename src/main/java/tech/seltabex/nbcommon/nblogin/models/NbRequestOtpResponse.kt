/*
 * Holds one non-null contactType string, with equality and copy generated by the data class.
 */
package tech.seltabex.nbcommon.nblogin.models

import androidx.annotation.Keep

@Keep
data class NbRequestOtpResponse(
    val contactType: String
)
