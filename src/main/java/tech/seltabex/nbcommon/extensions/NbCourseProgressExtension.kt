/*
 * Counts a course's finished chapters: each needs a completion time; lesson-type chapters and
 * those passed or ungraded count, while a failed one counts only at exactly its maximum attempts.
 */
package tech.seltabex.nbcommon.extensions

import tech.seltabex.nbcommon.model.training.NbCourseWithProgress

fun NbCourseWithProgress.completedSize(): Int {
    return progress.chapters.filter {
        when {
            it.completedAt == null -> false
            "LESSON".equals(maxAttemptMap()[it.id]?.second, true) -> true
            it.passed != null && it.passed == true -> true
            // A failed chapter only counts once all allowed attempts are used
            it.passed != null && it.passed == false -> {
                // Chapters absent from maxAttemptMap default to one attempt; e.g. with max 3, a
                // chapter at 2 attempts is not counted and one at 3 is.
                it.attempts.toInt() == (maxAttemptMap()[it.id]?.first ?: 1)
            }
            else -> true
        }
    }.size
}

fun NbCourseWithProgress.maxAttemptMap(): Map<Long, Pair<Int, String>> {
    return chapters.map {
        it.chapterId to Pair(it.info.maxAttempts, it.info.type)
    }.toMap()
}
