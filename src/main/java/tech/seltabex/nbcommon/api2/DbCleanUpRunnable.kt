/*
 * Posts a new NbDbCleanUpInit event on the core bus when run.
 */
package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.events.init.NbDbCleanUpInit

object DbCleanUpRunnable : Runnable {

    override fun run() {
        NbCommonCoreApp.bus.post(NbDbCleanUpInit())
    }

}
