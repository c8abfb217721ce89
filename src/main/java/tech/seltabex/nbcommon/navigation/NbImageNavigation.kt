/*
 * Builds an Intent for an activity class found by name at runtime, and returns null if that lookup
 * fails.
 */
package tech.seltabex.nbcommon.navigation

import android.content.Context
import android.content.Intent

object NbImageNavigation {

    fun createImagePickActivityIntent(activity: Context): Intent? {
        var intent: Intent? = null

        try {
            intent = Intent(activity, Class.forName("tech.seltabex.nbhome.notice.NbImagePickActivity"))
        } catch (e: Exception) {
        }

        return intent
    }

}
