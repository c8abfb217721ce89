/*
 * Error message and numeric code, either may be null; kept by @Keep.
 */
package tech.seltabex.nbcommon.nbonboarding.dataModel

import androidx.annotation.Keep

@Keep
data class NbError constructor(
    val message : String?,
    val code : Long?
)
