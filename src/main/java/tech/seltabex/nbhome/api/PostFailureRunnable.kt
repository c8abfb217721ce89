/*
 * Reports a transport failure for a post request as NbApiCallFails with a fixed code of 500.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class PostFailureRunnable(private val callback: PostCallback) :
    Runnable {
    override fun run() {
        callback.app.bus.post(
            NbApiCallFails(
                500, callback.post
            )
        )
    }
}
