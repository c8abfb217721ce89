/*
 * User name and profile picture, both nullable; @Keep prevents shrinking.
 */
package tech.seltabex.nbcommon.nbonboarding.dataModel

import androidx.annotation.Keep

@Keep
data class NbCreateUserDataModel(
    val name : String?,
    val profilePic : String?
)
