package tech.seltabex.nbhome.api

import o.x
import tech.seltabex.nbcommon.events.done.NbFetchCommentsDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

internal class FetchCommentsFailRunnable(
    private val callback: FetchCommentsCallback,
    private val response: x<NbFetchCommentsDone>
) : Runnable {
    /**
     * The event pairs response.a.q with the original request, so subscribers can tell which fetch
     * failed.
     */
    override fun run() {
        callback.app.bus.post(NbApiCallFails(response.a.q, callback.initData))
    }
}
