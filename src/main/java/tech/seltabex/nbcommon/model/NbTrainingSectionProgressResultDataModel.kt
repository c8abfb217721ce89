package tech.seltabex.nbcommon.model

import androidx.annotation.Keep
import tech.seltabex.nbcommon.model.training.ChapterProgress

/**
 * The server's result for a submitted chapter: its status, when the next chapter unlocks, and
 * the score, with the progress of each chapter.
 */
@Keep
data class NbTrainingSectionProgressResultDataModel(
    val status: String?,
    val unlocksAt: Long,
    val score: Int?,
    val chapters: List<ChapterProgress>
)
