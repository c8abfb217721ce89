/*
 * Builds Intents for two activities loaded by class name, and returns null when a lookup fails, so
 * callers must check for null.
 */
package tech.seltabex.nbcommon.navigation

import android.content.Context
import android.content.Intent
import android.text.TextUtils

object NbOnboardingNavigation {
    /**
     * The extra key under which createSetNameAndDpIntent passes the user name.
     */
    const val USER_NAME_KEY = "tech.seltabex.nbcommon.navigation.USER_NAME_KEY"

    fun createSetNameAndDpIntent(activity: Context, userName: String?): Intent? {
        var intent: Intent? = null

        try {
            intent = Intent(activity, Class.forName("tech.seltabex.nbcommon.nbonboarding.NbSetNameAndDpActivity"))

            // isEmpty is true for a null or zero-length name, so the extra is added only when
            // there is a name with at least one character.
            if (!TextUtils.isEmpty(userName)) {
                intent.putExtra(USER_NAME_KEY, userName)
            }
        } catch (e: Exception) {
            // If putExtra throws after construction, this drops the half-built Intent, so the
            // caller receives null rather than an incomplete one.
            intent = null
        }

        return intent
    }


    fun createDisplayNameIntent(activity: Context): Intent? {
        var intent: Intent? = null

        try {
            intent = Intent(activity, Class.forName("tech.seltabex.nbcommon.nbprofile.ui.userprofile.NbDisplayNameActivity"))
        } catch (e: Exception) {
        }

        return intent
    }

}
