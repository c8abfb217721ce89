/*
 * Extensions on a course with progress: counting completed chapters, detecting SCORM chapters, and
 * mapping chapter ids to max attempts and type.
 */
package tech.seltabex.nbtraining.training.extensions

import tech.seltabex.nbcommon.model.training.NbCourseWithProgress

// A completed chapter counts when it is a lesson, has no failed result,
// or has failed with all allowed attempts used up
internal fun NbCourseWithProgress.completedSize(): Int {
    return progress.chapters
        .filter { chapter ->
            when {
                // Elvis binds tighter than ==, so attempts is compared with the max attempts, or
                // with 1 when the chapter id has no map entry; e.g. max 3 and 3 failed attempts
                // counts, but 2 does not. A missing entry also makes the LESSON test false, since
                // a null String equals a non-null one as false.
                chapter
                    .completedAt != null
                        &&
                        (maxAttemptMap()[chapter.id]?.second.equals(
                            "LESSON",
                            ignoreCase = true
                        )
                                || (chapter.passed == null || chapter.passed == true)
                                || (chapter.passed != null && chapter.passed == false && chapter.attempts == maxAttemptMap()[chapter.id]?.first ?: 1)) -> {
                    true
                }
                else -> {
                    false
                }
            }
        }.size
}

internal fun NbCourseWithProgress.hasScorm(): Boolean {
    // Types match case-insensitively, and an empty overview list gives false.
    return chapterOverviews.any {
        "SCORM_CHALLENGE".equals(
            it.chapterType,
            ignoreCase = true
        ) || "SCORM_LESSON".equals(it.chapterType, ignoreCase = true)
    }
}

internal fun NbCourseWithProgress.maxAttemptMap(): Map<Long?, Pair<Int, String>> {
    // Keys are chapterId values and may be null; if an id repeats, toMap keeps the last pair. A
    // new map is built on each call.
    return chapters.map { it.chapterId to Pair(it.info.maxAttempts, it.info.type) }.toMap()
}
