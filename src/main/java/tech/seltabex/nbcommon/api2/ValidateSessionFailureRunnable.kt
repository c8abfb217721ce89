/*
 * Posts a validation result carrying the user cached in userState, read at the moment run
 * executes.
 */
package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbSessionValidationDone

object ValidateSessionFailureRunnable : Runnable {
    override fun run() {
        NbCommonCoreApp.bus.post(NbSessionValidationDone(NbCommonApp.userState.user))
    }
}
