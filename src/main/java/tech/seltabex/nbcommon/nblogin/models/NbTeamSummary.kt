/*
 * Summarises a team with non-null fields: id, display name, logo URL, member count and roleId.
 */
package tech.seltabex.nbcommon.nblogin.models

import androidx.annotation.Keep

@Keep
data class NbTeamSummary(
    val id: Long,
    val displayName: String,
    val logoImageUrl: String,
    val members: Long,
    val roleId: Int
)
