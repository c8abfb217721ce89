package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbLeaveBoardDone

class NbHomeCoreAppLeaveBoard1OnResponse1(
    val callback: NbHomeCoreAppLeaveBoard1,
    val done: NbLeaveBoardDone
) : Runnable {
    /**
     * A null bus drops the event instead of throwing.
     */
    override fun run() {
        val eventBus = callback.app.bus
        if (eventBus != null) {
            eventBus.post(done)
        }
    }
}
