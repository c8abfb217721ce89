/*
 * Records one section's progress within a chapter, including its attempt count and answer
 * sequence.
 */
package tech.seltabex.nbcommon.model.training

data class NbSectionProgress(val id: Long,val chapterId : Long,val seqNo : Long,val openedAt : Long,val completeAt : Long, val lessionAttempts: Int ,val answerSeqNo :String)
