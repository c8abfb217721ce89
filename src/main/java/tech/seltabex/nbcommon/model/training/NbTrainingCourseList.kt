/*
 * Groups completed and pending course lists with an optional title, each of them nullable.
 */
package tech.seltabex.nbcommon.model.training

data class NbTrainingCourseList(val completed: List<CourseWithProgressView>?, val pending: List<CourseWithProgressView>?, val title: TitleSetting?)
