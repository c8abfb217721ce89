/*
 * Posts the NbSessionValidationDone given at construction to the bus when run.
 */
package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.events.done.NbSessionValidationDone

class ValidateSessionResponseRunnable(private val done: NbSessionValidationDone) : Runnable {
    override fun run() {
        NbCommonCoreApp.bus.post(done)
    }
}
