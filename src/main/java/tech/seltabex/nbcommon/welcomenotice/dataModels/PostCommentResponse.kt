/*
 * Repeats four of Comment's fields, with none of them nullable: id, objectKey, text and createdBy.
 */
package tech.seltabex.nbcommon.welcomenotice.dataModels

import androidx.annotation.Keep

@Keep
data class PostCommentResponse(
    val id: Long,
    val objectKey: String,
    val text: String,
    val createdBy: Long
)
