/*
 * Status of a single chapter. Type and status are required, while result, score, timestamps and
 * attempts are nullable.
 */
package tech.seltabex.nbtraining.model

data class ChapterStatusResponse(

    val type: ChapterTypeEnum,
    val status: ChapterStatusEnum,
    val passingResult: ChallengeStatusEnum?,
    val score: Int?,
    val startedAt: Long?,
    val completedAt: Long?,
    val attempts: Long?
)
