/*
 * Summarizes one team: its name, logo URL, member count, role id and creator id, all non-null.
 */
package tech.seltabex.nbcommon.nbonboarding.dataModel

import androidx.annotation.Keep

@Keep
data class NbTeamSummary(
    val id: Long,
    val displayName: String,
    val logoImageUrl: String,
    val members: Long,
    val roleId: Int,
    val createdBy: Long
)
