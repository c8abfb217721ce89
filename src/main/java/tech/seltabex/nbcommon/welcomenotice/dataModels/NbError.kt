/*
 * Carries an error message and a numeric code, either of which may be null.
 */
package tech.seltabex.nbcommon.welcomenotice.dataModels

import androidx.annotation.Keep

@Keep
data class NbError(val message: String?, val code: Long?)
