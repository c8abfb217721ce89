/*
 * Posts NbApiCallFails with the raw status code and the NbGetPostInit. A code of 200 here means
 * the body was missing or its status was not a success.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response

import tech.seltabex.nbcommon.events.done.NbGetPostDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class PostErrorRunnable(
    private val callback: PostCallback,
    private val response: Response<NbGetPostDone>
) : Runnable {
    override fun run() {
        callback.app.bus.post(
            NbApiCallFails(
                response.raw().code, callback.post
            )
        )
    }
}
