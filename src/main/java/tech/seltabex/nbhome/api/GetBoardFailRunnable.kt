/*
 * Posts NbApiCallFails for a board reply that arrived but was not a success, pairing its HTTP
 * code, for example 404, with the request.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response
import tech.seltabex.nbcommon.events.done.NbGetBoardDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

internal class GetBoardFailRunnable(
    private val callback: GetBoardCallback,
    private val response: Response<NbGetBoardDone>
) : Runnable {
    override fun run() {
        callback.app.bus.post(NbApiCallFails(response.raw().code, callback.boardInit))
    }
}
