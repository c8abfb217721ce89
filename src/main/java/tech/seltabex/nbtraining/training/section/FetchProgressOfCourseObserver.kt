/*
 * Observes the course-with-progress LiveData started by FetchProgressOfCourseRunnable and reads
 * all its state through that runnable. On a remote result it closes the runnable's dialog,
 * re-enables the activity's next button and opens the chapter-complete screen.
 */
package tech.seltabex.nbtraining.training.section

import androidx.lifecycle.Observer

import tech.seltabex.nbcommon.model.training.NbCourseWithProgress

class FetchProgressOfCourseObserver(private val runnable: FetchProgressOfCourseRunnable) :
    Observer<Pair<String, NbCourseWithProgress>?> {
    /**
     * A null result throws at result!!; nothing happens unless the result is tagged "remote"
     * (case-insensitive).
     */
    override fun onChanged(result: Pair<String, NbCourseWithProgress>?) {
        if (result!!.first.equals("remote", true)) {
            runnable.dialog.dismiss()
            runnable.activity.enableNextButton(true)
            // The unlocksAt comes from the last chapter of the runnable's earlier Retrofit
            // response, not from the observed result; an empty chapters list gives index -1 and
            // throws.
            runnable.activity.launchChapterCompleteActivity(
                runnable.response.body()!!.chapters[runnable.response.body()!!.chapters.size - 1].unlocksAt
            )
        }
    }
}
