/*
 * Runnable that, when run, gets the activity-scoped NbTrainingCourseViewModel and observes
 * getCourseWithProgress for the activity's team, course, progress id and language. It passes
 * itself to FetchProgressOfCourseObserver so the observer can reach the dialog, the activity and
 * the progress response.
 */
package tech.seltabex.nbtraining.training.section

import android.app.Dialog

import androidx.lifecycle.ViewModelProvider

import retrofit2.Response

import tech.seltabex.nbcommon.model.NbTrainingSectionProgressResultDataModel
import tech.seltabex.nbtraining.training.viewModels.NbTrainingCourseViewModel

class FetchProgressOfCourseRunnable(
    val activity: NbTrainingSectionActivity,
    val dialog: Dialog,
    val response: Response<NbTrainingSectionProgressResultDataModel>
) : Runnable {
    override fun run() {
        val nbTrainingCourseViewModel =
            ViewModelProvider(activity).get(NbTrainingCourseViewModel::class.java)
        // observe(activity, ...) binds the observer to the activity's lifecycle; fullCourseData
        // must be set before run or the !! throws.
        nbTrainingCourseViewModel.getCourseWithProgress(
            activity.teamId,
            activity.courseId,
            activity.courseProgressId,
            activity.fullCourseData!!.progress.languageCode
        ).observe(activity, FetchProgressOfCourseObserver(this))
    }
}
