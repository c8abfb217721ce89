/*
 * Try Again handler for the retry popup; it resends the user's progress through postUserProgress.
 */
package tech.seltabex.nbtraining.training.section

import android.content.DialogInterface

class RetryProgressPopupClickListener(private val runnable: RetryProgressPopupRunnable) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        runnable.activity.postUserProgress()
    }
}
