/*
 * Posts NbApiCallFails with the raw HTTP code and the NbGetPinnedInit. The code can be 200 when
 * the body was missing or its status was not a success.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response

import tech.seltabex.nbcommon.events.done.NbGetPinnedDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class PinnedErrorRunnable(
    private val callback: PinnedCallback,
    private val response: Response<NbGetPinnedDone?>
) : Runnable {
    override fun run() {
        callback.app.bus.post(
            NbApiCallFails(
                response.raw().code, callback.init
            )
        )
    }
}
