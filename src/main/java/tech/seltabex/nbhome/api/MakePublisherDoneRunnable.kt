/*
 * Runnable that posts the successful make-publisher result unchanged to the app's event bus.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbMakePublisherDone

class MakePublisherDoneRunnable(
    val callback: MakePublisherCallback,
    val done: NbMakePublisherDone
) : Runnable {
    override fun run() {
        callback.app.bus!!.post(done)
    }
}
