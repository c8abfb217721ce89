/*
 * Reports a transport failure as NbApiCallFails with a fixed code of 500 and the original request
 * init.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class OlderPostsFailureRunnable(private val callback: OlderPostsCallback) :
    Runnable {
    override fun run() {

        callback.app.bus.post(
            NbApiCallFails(
                500, callback.init
            )
        )
    }
}
