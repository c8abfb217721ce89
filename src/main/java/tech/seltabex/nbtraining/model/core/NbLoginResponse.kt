/*
 * Holds a login result: an optional token, the user, team details, course progress and course
 * languages. toCourseResponse converts the course progress into a course status and one status per
 * chapter association. A chapter's type comes from the matching chapter content, and its status
 * from the matching chapter progress entry. Both are looked up by the association id.
 */
package tech.seltabex.nbtraining.model.core

import tech.seltabex.nbcommon.model.NbCommunity
import tech.seltabex.nbcommon.model.NbUser
import tech.seltabex.nbcommon.model.training.ChapterProgress
import tech.seltabex.nbtraining.model.ChallengeStatusEnum
import tech.seltabex.nbtraining.model.ChapterStatusEnum
import tech.seltabex.nbtraining.model.ChapterStatusResponse
import tech.seltabex.nbtraining.model.ChapterTypeEnum
import tech.seltabex.nbtraining.model.CourseStatusEnum
import tech.seltabex.nbtraining.model.CourseStatusResponse
import tech.seltabex.nbtraining.model.CourseWithProgressApiResponse
import tech.seltabex.nbcommon.model.training.NbLanguageDetails

data class NbLoginResponse(
    val tokenResponse: NbTokenResponse?,
    val user: NbUser,
    val teamDetails: NbCommunity,
    val courseProgress: CourseWithProgressApiResponse,
    val courseLanguages: List<NbLanguageDetails>
) {
    /**
     * Builds a CourseStatusResponse. The course status comes from the completion time and chapter
     * progress. Chapter statuses follow the order of courseProgress.chapterList.
     */
    fun toCourseResponse(): CourseStatusResponse {


        val course = courseProgress.toCourseWithProgress()
        val courseCompletedAt = courseProgress.progress.courseCompletedAt
        // A chapter counts as started if it has either a start or a completion time, so
        // completed-only entries also make the course in progress.
        val anyChapterStarted =
            course.progress.chapters?.any { it.startedAt != null || it.completedAt != null } == true

        // a completion time in the past means completed, a later one means still in progress
        val courseStatus: CourseStatusEnum = when {

            // A zero completion time counts as no completion time; only nonzero values are compared
            // with the clock. Without one, any chapter progress means in progress.
            courseCompletedAt == null -> if (anyChapterStarted) CourseStatusEnum.IN_PROGRESS else CourseStatusEnum.NOT_STARTED
            // For example, a completion time of 1000 ms compared with any later clock reading
            // gives COMPLETED.
            courseCompletedAt != 0L -> if (courseCompletedAt < System.currentTimeMillis()) CourseStatusEnum.COMPLETED else CourseStatusEnum.IN_PROGRESS
            else -> if (anyChapterStarted) CourseStatusEnum.IN_PROGRESS else CourseStatusEnum.NOT_STARTED
        }


        // Each association yields exactly one status, even when no content or progress entry
        // matches its id.
        val chapterStatuses: List<ChapterStatusResponse> =
            courseProgress.chapterList.map { courseChapterAssociation ->

                //find chapter content
                val chapterContent =
                    course.chapters.find { it.chapterId == courseChapterAssociation.id }

                // The type is matched ignoring case, so "lesson" counts as LESSON. Missing
                // content, a null type or any other text becomes CHALLENGE.
                val chapterType = if (chapterContent?.info?.type.equals(
                        "LESSON",
                        true
                    )
                ) {
                    ChapterTypeEnum.LESSON
                } else {
                    ChapterTypeEnum.CHALLENGE
                }

                // With no matching progress entry, every progress-derived field below is null and
                // the status is NOT_DONE.
                val chapterProgress: ChapterProgress? =
                    course.progress.chapters?.find { courseChapterAssociation.id == it.id }

                // Only the completion time decides DONE; a start time alone stays NOT_DONE.
                val chapterStatus = if (chapterProgress?.completedAt == null) {
                    ChapterStatusEnum.NOT_DONE
                } else {
                    ChapterStatusEnum.DONE
                }

                // Lessons never get a passing result, and challenges get one only when a passed
                // flag was recorded.
                val challengeStatus =
                    if (chapterType != ChapterTypeEnum.LESSON && chapterProgress != null && chapterProgress.passed != null) {
                        if (chapterProgress.passed == true)
                            ChallengeStatusEnum.PASS
                        else
                            ChallengeStatusEnum.FAIL
                    } else {
                        null
                    }

                ChapterStatusResponse(
                    type = chapterType,
                    status = chapterStatus,
                    passingResult = challengeStatus,
                    score = chapterProgress?.score,
                    startedAt = chapterProgress?.startedAt,
                    completedAt = chapterProgress?.completedAt,
                    attempts = chapterProgress?.attempts
                )
            }








        return CourseStatusResponse(
            status = courseStatus,
            chapterStatusList = chapterStatuses
        )
    }
}
