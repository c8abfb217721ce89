/*
 * Shows the failure popup after a progress update fails. It picks a message from the activity's
 * isConnected flag, pushes a try-again event for the team and course, then shows a dialog whose
 * Try Again button calls postUserProgress again.
 */
package tech.seltabex.nbtraining.training.section

import android.app.AlertDialog

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbtraining.R

class RetryProgressPopupRunnable(val activity: NbTrainingSectionActivity, private val courseId: Long) : Runnable {
    override fun run() {

        // The longer message, which mentions a network glitch, is used only when isConnected is
        // false.
        val message = if (activity.isConnected) {
            "Oops! We were unable to update your progress. Please retry by clicking on Try Again."
        } else {
            "Oops! We were unable to update your progress. This is possible due to a temporary network glitch or error. Please retry by clicking on Try Again."
        }

        NbEventManager.pushTrainingFinishTryAgain(NbCommonApp.teamId, courseId)

        // Cancelable is left at the Builder default, so a back press closes this popup without
        // retrying.
        AlertDialog.Builder(activity).setTitle("")
            .setMessage(message).setPositiveButton(R.string.action_try_again, RetryProgressPopupClickListener(this))
            .setIcon(null)
            .show()
    }
}
