/*
 * Posts the saved post response body on the app bus from the handler's thread.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbGetPostDone

class PostSuccessRunnable(private val callback: PostCallback, private val done: NbGetPostDone) :
    Runnable {
    override fun run() {
        callback.app.bus.post(done)
    }
}
