/*
 * Posts NbApiCallFails with the non-2xx raw status code (for example 404) and the NbOlderPostInit
 * that started the request, so listeners can tell which page failed.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response

import tech.seltabex.nbcommon.events.done.NbOlderPostDoneWithResponses
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class OlderPostsNotOkRunnable(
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
