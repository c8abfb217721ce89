package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbLikeDone

class NbHomeCoreAppLikeNotice1OnResponse1(
    val callback: NbHomeCoreAppLikeNotice1,
    val done: NbLikeDone
) : Runnable {
    /**
     * Runs on the handler's thread and throws if app.bus is null.
     */
    override fun run() {
        callback.app.bus!!.post(done)
    }
}
