/*
 * Chapter progress with per-section progress; only attempts is mutable, and completedAt, score and
 * passed may be null.
 */
package tech.seltabex.nbcommon.model.training

data class ChapterProgress(
    val id: Long,
    val unlocksAt: Long,
    val startedAt: Long,
    val completedAt: Long?,
    val score: Int?,
    val passed: Boolean?,
    var attempts: Long,
    val sections: List<NbSectionProgress>
)
