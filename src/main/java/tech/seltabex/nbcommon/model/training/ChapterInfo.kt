package tech.seltabex.nbcommon.model.training

/**
 * passingScore may be null; maxAttempts is always present.
 */
data class ChapterInfo(
    val type: String,
    val displayName: String,
    val passingScore: Int?,
    val maxAttempts: Int,
    val languageCode: String,
    val code: String,
    val feedbackId: Long
)
