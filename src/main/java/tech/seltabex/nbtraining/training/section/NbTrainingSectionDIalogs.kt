/*
 * Extension functions on a nullable AppCompatActivity that show blocking alert dialogs when a
 * course's retry limit is exhausted, the course is already completed, expired or removed, plus one
 * that returns to NbTrainingHomeActivity. Each does nothing when the receiver is null or
 * finishing. Each popup is built inside runOnUiThread, so callers may be on another thread. The
 * okay button finishes the activity, except for expiry, which goes through launchTrainingHome.
 */
package tech.seltabex.nbtraining.training.section

import android.app.AlertDialog
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.training.NbTrainingHomeActivity

fun AppCompatActivity?.courseRetryLimitExceededPopup() {
    // The null check also smart-casts the receiver, so the calls below need no safe-call
    // operators.
    if (this != null && !this.isFinishing) {
        this.runOnUiThread {
            // Empty title and null icon leave only the message; setCancelable(false) blocks
            // back-press dismissal, so the okay button is the only way out.
            AlertDialog.Builder(this).setTitle("")
                .setMessage("You have exhausted your attempts on this challenge.")
                .setPositiveButton(R.string.action_okay) { _, _ ->
                    finish()
                }
                .setCancelable(false)
                .setIcon(null)
                .show()
        }
    }
}

fun AppCompatActivity?.courseCompletedErrorPopup() {
    if (this != null && !this.isFinishing) {
        this.runOnUiThread {
            AlertDialog.Builder(this).setTitle("")
                .setMessage("You have already completed this course. You cannot re-attempt it.")
                .setPositiveButton(R.string.action_okay) { _, _ ->
                    finish()
                }
                .setCancelable(false)
                .setIcon(null)
                .show()
        }
    }
}

fun AppCompatActivity?.courseExpiredPopup() {
    if (this != null && !this.isFinishing) {
        this.runOnUiThread {
            AlertDialog.Builder(this).setTitle("")
                .setMessage("Sorry but the course you are trying to take has expired. You can no longer attempt this course.")
                .setPositiveButton(R.string.action_okay) { _, _ ->
                    this.launchTrainingHome()
                }
                .setCancelable(false)
                .setIcon(null)
                .show()
        }
    }
}

fun AppCompatActivity?.courseNotFoundPopup() {
    if (this != null && !this.isFinishing) {
        this.runOnUiThread {
            AlertDialog.Builder(this).setTitle("")
                .setMessage("Sorry but the course you are trying to take has been removed. You can no longer attempt this course.")
                .setPositiveButton(R.string.action_okay) { _, _ ->
                    finish()
                }
                .setCancelable(false)
                .setIcon(null)
                .show()
        }
    }
}

fun AppCompatActivity?.launchTrainingHome() {

    // Repeats the popup guard so this can also be called directly.
    if (this == null || this.isFinishing) return

    val intent = Intent(this, NbTrainingHomeActivity::class.java)
    // CLEAR_TOP closes any activities above an existing training home in the task, which then gets
    // this intent.
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(intent)
    // Finishing removes this activity from the back stack after home starts.
    this.finish()
}
