package tech.seltabex.nbhome.api

import o.x
import tech.seltabex.nbcommon.events.done.NbGetBoardDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

internal class GetBoardFailRunnable(
    private val callback: GetBoardCallback,
    private val response: x<NbGetBoardDone>
) : Runnable {
    override fun run() {
        // Unlike GetBoardFailureRunnable, the value comes from the received reply rather than a
        // constant.
        callback.app.bus.post(NbApiCallFails(response.a.q, callback.boardInit))
    }
}
