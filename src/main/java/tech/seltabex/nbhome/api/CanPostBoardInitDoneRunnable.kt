/*
 * Posts the can-post-board result to the app bus when the handler runs it.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbCanPostBoardDone

class CanPostBoardInitDoneRunnable(
    private val callback: CanPostBoardInitCallback,
    private val done: NbCanPostBoardDone
) : Runnable {

    override fun run() {
        callback.app.bus?.post(done)
    }
}
