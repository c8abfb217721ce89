/*
 * Carries only the text of a comment to be submitted.
 */
package tech.seltabex.nbcommon.welcomenotice.dataModels

import androidx.annotation.Keep

@Keep
data class PostComment(val text: String)
