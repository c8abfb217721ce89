package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.events.done.NbCheckAppUpdateDone
import tech.seltabex.nbcommon.events.init.NbCheckAppUpdateInit

/**
 * Posts the update-check result on the bus. A null init passes a null context to the skip check.
 */
class CheckAppUpdateRunnable(private val newVersion: Boolean, private val init: NbCheckAppUpdateInit?) : Runnable {

    override fun run() {
        // Offer the update only when a newer version exists and the last skip has expired
        val skipped = newVersion && NbSharedPreferenceProvider.lastSkippedExpired(init?.contex)
        NbCommonCoreApp.bus.post(NbCheckAppUpdateDone(skipped))
    }


}
