/*
 * Clears local session state on logout. Notifications are cleared, the auth token is emptied and
 * onboarding is reset. Only then is NbLogoutDone posted, so listeners run after the state is
 * cleared.
 */
package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.core.NbNotificationProvider
import tech.seltabex.nbcommon.events.done.NbLogoutDone
import tech.seltabex.nbcommon.util.NbOnboardingEventManager

object LogoutRunnable : Runnable {

    override fun run() {
        NbNotificationProvider.clearAll(NbCommonApp.application.applicationContext)
        NbCommonApp.authToken = ""

        // reset onboarding
        NbOnboardingEventManager.reSet()

        // send event
        NbCommonCoreApp.bus.post(NbLogoutDone())
    }

}
