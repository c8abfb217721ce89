/*
 * Runnable that posts the successful make-board-member result unchanged to the app's event bus.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbMakeBoardMemberDone

class MakeBoardMemberDoneRunnable(
    val callback: MakeBoardMemberCallback,
    val done: NbMakeBoardMemberDone
) : Runnable {
    override fun run() {
        callback.app.bus!!.post(done)
    }
}
