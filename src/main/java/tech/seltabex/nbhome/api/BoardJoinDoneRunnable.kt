/*
 * Runnable that posts a successful join-board result to the app's event bus, skipping the post
 * when the bus is null.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbJoinBoardDone

class BoardJoinDoneRunnable(
    val callback: BoardJoinCallback,
    val done: NbJoinBoardDone
) : Runnable {
    override fun run() {
        val eventBus = callback.app.bus
        if (eventBus != null) {
            eventBus.post(done)
        }
    }
}
