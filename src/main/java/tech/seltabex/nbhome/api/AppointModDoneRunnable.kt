/*
 * Posts a successful make-moderator result to the app bus when the handler runs it.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbMakeModDone

class AppointModDoneRunnable(
    private val callback: AppointModCallback,
    private val done: NbMakeModDone
) : Runnable {

    override fun run() {
        callback.app.bus.post(done)
    }
}
