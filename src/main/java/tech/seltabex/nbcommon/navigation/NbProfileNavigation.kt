/*
 * Builds Intents for three profile activities that are referenced directly by class, and holds a
 * mutable hasProfile flag.
 */
package tech.seltabex.nbcommon.navigation

import android.content.Context
import android.content.Intent
import tech.seltabex.nbcommon.nbprofile.ui.memberprofile.NbUserProfileActivity
import tech.seltabex.nbcommon.nbprofile.ui.userprofile.NbChangePwdActivity
import tech.seltabex.nbcommon.nbprofile.ui.userprofile.NbUserAccountActivity

object NbProfileNavigation {

    var hasProfile = false

    fun createUserProfileActivityIntent(activity: Context): Intent? {
        var intent: Intent? = null
        try {
            // These classes are compile-time references rather than name lookups, so a null return
            // can come only from the Intent constructor throwing.
            intent = Intent(activity, NbUserProfileActivity::class.java)
        } catch (e: Exception) {
        }
        return intent
    }


    fun createChangePasswordActivityIntent(activity: Context): Intent? {
        var intent: Intent? = null
        try {
            intent = Intent(activity, NbChangePwdActivity::class.java)
        } catch (e: Exception) {
        }
        return intent
    }

    fun createUserAccountActivityIntent(activity: Context): Intent? {
        var intent: Intent? = null

        try {
            intent = Intent(activity, NbUserAccountActivity::class.java)
        } catch (e: Exception) {
        }

        return intent
    }
}
