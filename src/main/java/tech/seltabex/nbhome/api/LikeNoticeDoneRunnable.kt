/*
 * Runnable that posts the successful like result unchanged to the app's event bus.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbLikeDone

class LikeNoticeDoneRunnable(
    val callback: LikeNoticeCallback,
    val done: NbLikeDone
) : Runnable {
    override fun run() {
        callback.app.bus!!.post(done)
    }
}
