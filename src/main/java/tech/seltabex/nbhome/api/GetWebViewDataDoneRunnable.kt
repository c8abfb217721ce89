/*
 * Runnable that posts the successful web-view data result unchanged to the app's event bus.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbWebViewDone

class GetWebViewDataDoneRunnable(
    val callback: GetWebViewDataCallback,
    val done: NbWebViewDone
) : Runnable {
    override fun run() {
        callback.app.bus!!.post(done)
    }
}
