/*
 * Carries a team's id with an optional code, logo URL and display name.
 */
package tech.seltabex.nbcommon.nbonboarding.dataModel

import androidx.annotation.Keep

@Keep
data class NbTeamInfoDataModel(
    val id: Long,
    val code: String?,
    val logoImageUrl: String?,
    val displayName: String?
)
