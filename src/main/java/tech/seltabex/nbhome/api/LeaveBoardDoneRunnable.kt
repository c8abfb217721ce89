/*
 * Runnable that posts a successful leave-board result to the app's event bus, doing nothing when
 * the bus is null.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbLeaveBoardDone

class LeaveBoardDoneRunnable(
    val callback: LeaveBoardCallback,
    val done: NbLeaveBoardDone
) : Runnable {
    override fun run() {
        val eventBus = callback.app.bus
        if (eventBus != null) {
            eventBus.post(done)
        }
    }
}
