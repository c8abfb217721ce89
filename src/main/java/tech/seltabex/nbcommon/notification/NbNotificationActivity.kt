/*
 * Acts as a trampoline screen between a tapped notification and its real destination. It first
 * makes sure the user has a name, and only then forwards the notification. `getIntent` serializes
 * the notification to JSON, and `onCreate` reads it back. On every start `onStart` either opens
 * the profile screen for a result or forwards straight away. The result callback then forwards
 * whether or not the profile update succeeded. `nameRequested` is saved in the instance state so
 * that a recreated or restarted activity does not open the profile screen a second time.
 */
package tech.seltabex.nbcommon.notification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.api.NbGsonProvider
import tech.seltabex.nbcommon.model.NbCustomNotification
import tech.seltabex.nbcommon.nbonboarding.NbUpdateProfileActivity

class NbNotificationActivity : AppCompatActivity() {
    companion object {
        private const val NOTIFICATION_DATA_KEY = "tech.seltabex.nbcommon.notification.NOTIFICATION_DATA_KEY"
        private const val IS_SUMMARY_INTENT_KEY = "tech.seltabex.nbcommon.notification.IS_SUMMARY_INTENT_KEY"
        private const val NAME_REQUESTED_KEY = "tech.seltabex.nbcommon.notification.NAME_REQUESTED_KEY"

        /**
         * The notification is passed as a Gson JSON string rather than as a Parcelable, and the
         * same Gson instance is used again in `handleIntent` to rebuild it.
         */
        fun getIntent(
            context: Context,
            notificationData: NbCustomNotification,
            isSummary: Boolean
        ): Intent {
            return Intent(context, NbNotificationActivity::class.java).apply {
                putExtra(NOTIFICATION_DATA_KEY, NbGsonProvider.getGson().toJson(notificationData))
                putExtra(IS_SUMMARY_INTENT_KEY, isSummary)
            }
        }
    }

    var notificationData: NbCustomNotification? = null
    var isSummaryIntent = false
    private var nameRequested = false

    /**
     * A missing extra leaves `notificationData` null, and that null is still handed to
     * `NbNotificationHelper.startActivities` later. A missing summary flag reads as false.
     */
    private fun handleIntent() {
        intent?.run {
            extras?.run {
                getString(NOTIFICATION_DATA_KEY, null)?.run {
                    notificationData = NbGsonProvider.getGson().fromJson(
                            this,
                            NbCustomNotification::class.java
                        )
                }
                isSummaryIntent = getBoolean(IS_SUMMARY_INTENT_KEY, false)
            }
        }
    }

    /**
     * Finishing right after forwarding keeps this screen out of the back stack.
     */
    private fun launchNotificationIntent() {
        NbNotificationHelper.startActivities(this, notificationData)
        finish()
    }

    val SET_NAME_REQUEST_CODE = 111
    private fun launchUpdateNameActivity() {
        nameRequested = true
        startActivityForResult(NbUpdateProfileActivity.getIntent(this), SET_NAME_REQUEST_CODE)
    }

    /**
     * Forwarding happens even when the result is not OK, so a failed or cancelled profile update
     * only shows a toast and never blocks the notification.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SET_NAME_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(applicationContext, "Unable to update profile", Toast.LENGTH_SHORT)
                    .show()
            }
            launchNotificationIntent()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is restored before any start logic runs, because `onStart` depends on it. The
        // profile screen's result arrives after `onStart` and before `onResume`, so the flag stops
        // a second profile request.
        nameRequested = savedInstanceState?.getBoolean(NAME_REQUESTED_KEY, false) ?: false
        handleIntent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(NAME_REQUESTED_KEY, nameRequested)
    }

    override fun onStart() {
        super.onStart()

        // The name check runs on every start until the profile screen has been opened.
        if (nameRequested) return
        // An empty or null name sends the user to the profile screen; any other name forwards the
        // notification at once.
        val user = NbCommonApp.userState.user
        if (TextUtils.isEmpty(user.name)) {
            launchUpdateNameActivity()
        } else {
            launchNotificationIntent()
        }
    }
}
