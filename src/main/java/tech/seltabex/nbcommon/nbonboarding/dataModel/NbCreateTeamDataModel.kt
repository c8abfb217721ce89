/*
 * Team name and logo, both nullable; @Keep protects it from shrinking.
 */
package tech.seltabex.nbcommon.nbonboarding.dataModel

import androidx.annotation.Keep

@Keep
data class NbCreateTeamDataModel constructor(
    val name : String?,
    val logo : String?
)
