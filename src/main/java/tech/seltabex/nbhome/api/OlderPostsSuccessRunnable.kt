/*
 * On the handler thread, posts the body whose posts and response entries OlderPostsCallback
 * already saved; it posts nothing if bus is null.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbOlderPostDoneWithResponses

class OlderPostsSuccessRunnable(
    private val callback: OlderPostsCallback,
    private val done: NbOlderPostDoneWithResponses
) : Runnable {
    override fun run() {
        callback.app.bus?.post(done)
    }
}
