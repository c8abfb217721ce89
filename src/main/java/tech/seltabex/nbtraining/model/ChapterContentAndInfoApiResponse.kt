/*
 * Pairs a chapter's content with its info in one response. Both fields are non-null.
 */
package tech.seltabex.nbtraining.model

import tech.seltabex.nbcommon.model.training.ChapterContent
import tech.seltabex.nbcommon.model.training.ChapterInfo

data class ChapterContentAndInfoApiResponse(
    val content: ChapterContent,
    val info: ChapterInfo,
)
