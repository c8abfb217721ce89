/*
 * Holds one comment; only text is required, and every other field may be null.
 */
package tech.seltabex.nbcommon.welcomenotice.dataModels

import androidx.annotation.Keep

@Keep
data class Comment(
    val id: Long?,
    val uuid: String?,
    val name: String?,
    val profilePic: String?,
    val createdBy: Long?,
    val text: String,
    val objectKey: String?,
    val createdOn: Long?
)
