/*
 * Posts a successful board result to the bus from the app handler.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbGetBoardDone

internal class GetBoardDoneRunnable(
    private val callback: GetBoardCallback,
    private val done: NbGetBoardDone
) : Runnable {
    override fun run() {
        callback.app.bus.post(done)
    }
}
