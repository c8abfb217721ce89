package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbPinDone

/**
 * Task to be posted after pin notice
 */
class PinNoticeDoneTask(val callback : PinNoticeCallback, val done : NbPinDone) : Runnable {
    /**
     * Posts the server result unchanged on callback.app's bus.
     */
    override fun run() {
        callback.app.bus.post(done)
    }
}
