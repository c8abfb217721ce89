package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbJoinBoardDone

class NbHomeCoreAppJoinBoard1OnResponse1(
    val callback: NbHomeCoreAppJoinBoard1,
    val done: NbJoinBoardDone
) : Runnable {
    /**
     * A null bus drops the event here instead of throwing.
     */
    override fun run() {
        val eventBus = callback.app.bus
        if (eventBus != null) {
            eventBus.post(done)
        }
    }
}
