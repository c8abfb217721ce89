/*
 * Sorts chapters ascending by seqNo despite the generic type parameter.
 */
package tech.seltabex.nbtraining.training.section

import tech.seltabex.nbcommon.model.training.NbCourseChapterAssociation

/**
 * Orders chapter associations by their sequence number.
 */
class InitIntentSeqNoComparator<T> : Comparator<T> {

    override fun compare(chapter1: T, chapter2: T): Int {
        // Both casts throw for other types; seqNo 2 against 5 returns negative, so 2 sorts first.
        return (chapter1 as NbCourseChapterAssociation).seqNo.compareTo((chapter2 as NbCourseChapterAssociation).seqNo)
    }
}
