/*
 * Posts the force-update result to the bus, passing newVersion through unchanged.
 */
package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.events.init.NbCheckForceAppUpdateDone

class CheckForceAppUpdateRunnable(private val newVersion: Boolean) : Runnable {

    override fun run() {
        NbCommonCoreApp.bus.post(NbCheckForceAppUpdateDone(newVersion))
    }

}
