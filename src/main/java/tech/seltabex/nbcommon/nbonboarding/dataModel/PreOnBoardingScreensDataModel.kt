/*
 * Holds one pre-onboarding screen's image resource id, title and description.
 */
package tech.seltabex.nbcommon.nbonboarding.dataModel

import androidx.annotation.Keep

@Keep
data class PreOnBoardingScreensDataModel(
    val imageResource: Int,
    val title: String,
    val description: String
)
