/*
 * Posts a session validation result with a null user to the bus when run.
 */
package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.events.done.NbSessionValidationDone

object ValidateSessionEmptyResponseRunnable : Runnable {
    override fun run() {
        NbCommonCoreApp.bus.post(NbSessionValidationDone(null))
    }
}
