/*
 * Decides whether login counts as done and starts the login activity. Under the TIGHT_SDK build
 * type login is always done. Otherwise it is done only when the stored auth token is neither null
 * nor empty.
 */
package tech.seltabex.nbcommon.navigation

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.model.enums.NbBuildType
import tech.seltabex.nbcommon.nblogin.NbLoginActivity

object NbLoginNavigation2 {

    fun areYouCompleted(): Boolean {
        return if (NbCommonApp.buildType == NbBuildType.TIGHT_SDK) {
            true
        } else !TextUtils.isEmpty(NbCommonApp.authToken)
    }

    fun launchLoginActivity(activity: Activity) {
        try {
            val intent = Intent(activity, NbLoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK clears the existing task, so back navigation
            // cannot return to the screens that were open behind login.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
