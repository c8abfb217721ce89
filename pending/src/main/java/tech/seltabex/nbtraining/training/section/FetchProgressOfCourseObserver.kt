package tech.seltabex.nbtraining.training.section

import d.q.q

import i.c_2
import i.r.e_2

import tech.seltabex.nbcommon.model.training.NbCourseWithProgress

class FetchProgressOfCourseObserver(private val runnable: FetchProgressOfCourseRunnable) :
    q<c_2<String, NbCourseWithProgress>> {
    /**
     * A null result throws at result!!; nothing happens unless the e_2.f check against "remote"
     * passes.
     */
    override fun onChanged(result: c_2<String, NbCourseWithProgress>?) {
        if (e_2.f(result!!.f, "remote", true)) {
            runnable.dialog.dismiss()
            runnable.activity.enableNextButton(true)
            // Uses the last chapter's unlocksAt, so an empty chapter list throws here.
            runnable.activity.launchChapterCompleteActivity(
                runnable.response.b!!.chapters[runnable.response.b!!.chapters.size - 1].unlocksAt
            )
        }
    }
}
