package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbMakePublisherDone

class NbHomeCoreAppMakePublisher1OnResponse1(
    val callback: NbHomeCoreAppMakePublisher1,
    val done: NbMakePublisherDone
) : Runnable {
    /**
     * Runs on the handler's thread and throws if app.bus is null.
     */
    override fun run() {
        callback.app.bus!!.post(done)
    }
}
