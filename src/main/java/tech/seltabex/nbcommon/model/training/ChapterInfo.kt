package tech.seltabex.nbcommon.model.training

/**
 * passingScore may be null; maxAttempts is always present. status, unlocksAt and score hold the
 * last submitted result.
 */
data class ChapterInfo(
    val type: String,
    val displayName: String,
    val passingScore: Int?,
    val maxAttempts: Int,
    val languageCode: String,
    val code: String,
    val feedbackId: Long
) {
    var status: String? = null
    var unlocksAt: Long = 0
    var score: Int? = null
}
