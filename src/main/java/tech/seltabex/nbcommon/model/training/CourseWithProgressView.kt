/*
 * Bundles a course, its progress and its total chapter count together.
 */
package tech.seltabex.nbcommon.model.training

import androidx.annotation.Keep

@Keep
data class CourseWithProgressView(val course : NbCourse,val progress : NbCourseProgress,val totalChapterCount:Int)
