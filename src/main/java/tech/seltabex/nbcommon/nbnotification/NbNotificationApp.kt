/*
 * Hooks the notification module into app startup: init prepares the local notification store and
 * then registers the core handler on the event bus, while cleanup clears the store.
 */
package tech.seltabex.nbcommon.nbnotification

import android.app.Application

import tech.seltabex.nbcommon.nbnotification.api.NbNotificationCoreApp
import tech.seltabex.nbcommon.nbnotification.repository.NbNotificationDaoProvider

object NbNotificationApp {

    fun init(context: Application) {
        // The store is set up before bus registration, so the response handlers that write to it
        // find it ready.
        NbNotificationDaoProvider.init(context)
        NbNotificationCoreApp.initialize(context)
    }

    fun cleanup() {
        NbNotificationDaoProvider.doCleanUp()
    }

}
