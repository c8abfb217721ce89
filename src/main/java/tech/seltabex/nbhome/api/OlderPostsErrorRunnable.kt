/*
 * Posts NbApiCallFails with the raw status code and the original NbOlderPostInit.
 * OlderPostsCallback uses it for a 2xx with no body and for a save that threw.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response

import tech.seltabex.nbcommon.events.done.NbOlderPostDoneWithResponses
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class OlderPostsErrorRunnable(
    private val callback: OlderPostsCallback,
    private val response: Response<NbOlderPostDoneWithResponses>
) : Runnable {
    override fun run() {
        callback.app.bus.post(
            NbApiCallFails(
                response.raw().code, callback.init
            )
        )
    }
}
