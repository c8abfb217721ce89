/*
 * Posts the given remote-config map to the bus, wrapped in NbGetRemoteConfigDone, when run.
 */
package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.events.done.NbGetRemoteConfigDone

class RemoteConfigPost(private val done: Map<String, Any>) : Runnable {
    override fun run() {
        NbCommonCoreApp.bus.post(NbGetRemoteConfigDone(done))
    }
}
