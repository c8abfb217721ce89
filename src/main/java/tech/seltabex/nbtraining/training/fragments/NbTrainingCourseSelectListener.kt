/*
 * Callback for opening a chosen course or reporting an expired one.
 */
package tech.seltabex.nbtraining.training.fragments

interface NbTrainingCourseSelectListener {
    fun select(courseId: Long, progressId: Long, languageCode: String?, courseTitle: String)
    fun expired()
}
