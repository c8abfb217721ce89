/*
 * Overall course status plus a list of ChapterStatusResponse entries for its chapters.
 */
package tech.seltabex.nbtraining.model

data class CourseStatusResponse(
    val status: CourseStatusEnum,
    val chapterStatusList: List<ChapterStatusResponse>,
)
