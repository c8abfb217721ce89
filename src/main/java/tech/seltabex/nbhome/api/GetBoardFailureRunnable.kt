/*
 * Posts NbApiCallFails with a fixed code of 500 and the request, since no response exists.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.fails.NbApiCallFails

internal class GetBoardFailureRunnable(
    private val callback: GetBoardCallback
) : Runnable {
    override fun run() {
        callback.app.bus.post(NbApiCallFails(500, callback.boardInit))
    }
}
