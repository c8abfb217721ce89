/*
 * Holds one chapter's progress summary; only status and attempts can change after construction.
 */
package tech.seltabex.nbcommon.model.training

data class ChapterProgressOverview(val id: Long,val title:String, val chapterType: String, var status: ChapterStatus,val passed: Boolean?, val unlocksAt: Long?,var attempts:Long,val completedAt:Long?)
