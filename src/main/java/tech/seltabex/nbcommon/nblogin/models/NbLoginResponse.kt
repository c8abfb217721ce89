/*
 * Carries a required numeric id, plus a token, uuid, name and picture that may each be null.
 */
package tech.seltabex.nbcommon.nblogin.models

import androidx.annotation.Keep

@Keep
data class NbLoginResponse(
    val id: Long,
    val token: String?,
    val uuid: String?,
    val name: String?,
    val profilePic: String?
)
