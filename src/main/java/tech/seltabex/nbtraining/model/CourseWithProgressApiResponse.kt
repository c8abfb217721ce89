/*
 * Turns a course response with chapters keyed by id strings into an NbCourseWithProgress, passing
 * course, chapter list and progress through unchanged.
 */
package tech.seltabex.nbtraining.model

import tech.seltabex.nbcommon.model.training.ChapterContentAndInfo
import tech.seltabex.nbcommon.model.training.NbCourse
import tech.seltabex.nbcommon.model.training.NbCourseChapterAssociation
import tech.seltabex.nbcommon.model.training.NbCourseProgress
import tech.seltabex.nbcommon.model.training.NbCourseWithProgress
import tech.seltabex.nbcommon.model.training.NbTrainingFeedback

data class CourseWithProgressApiResponse(
    val course: NbCourse,
    val chapterList: List<NbCourseChapterAssociation>,
    val chapters: HashMap<String, ChapterContentAndInfoApiResponse>?,
    val progress: NbCourseProgress,
    val feedback: TempFeedbackClass?,
) {
    fun toCourseWithProgress(): NbCourseWithProgress {
        return NbCourseWithProgress(
            course,
            chapterList,
            if (chapters == null || chapters.keys.isEmpty()) {
                listOf()
            } else chapters?.map {
                ChapterContentAndInfo(
                    it.key.toLong(),
                    it.value.content,
                    it.value.info
                )
            },
            progress,
            NbTrainingFeedback(
                ChapterContentAndInfo(
                    0,
                    feedback?.feedback?.content, feedback?.feedback?.info
                ),
                feedback?.sections,
            )
        )
    }
}
