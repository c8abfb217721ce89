/*
 * Builds an Intent for an activity class looked up by name at runtime, and returns null if that
 * lookup or the construction throws.
 */
package tech.seltabex.nbcommon.navigation

import android.app.Activity
import android.content.Intent

object NbBarcodeScannerNavigation {

    fun createBarcodeScannerActivityIntent(activity: Activity): Intent? {
        var intent: Intent? = null

        try {
            intent = Intent(activity, Class.forName("tech.seltabex.nbbarcodescanner.NbBarcodeScannerActivity"))
        } catch (e: Exception) {
        }

        return intent
    }

}
