/*
 * Holds a fragment tag and a module flag, and returns the notification fragment instance, or null
 * when getInstance throws.
 */
package tech.seltabex.nbcommon.navigation

import androidx.fragment.app.Fragment
import tech.seltabex.nbcommon.nbnotification.ui.NbNotificationFragment

object NbNotificationNavigation {

    val notificationFragmentTag = "NotificationFragment"
    var hasNotificationModule = false


    fun getNotificationNavigationFragment(): Fragment? {

        try {
            return NbNotificationFragment.getInstance()

        } catch (e: Exception) {
            return null
        }

    }




}
