package tech.seltabex.nbhome.api

import retrofit2.Response
import tech.seltabex.nbcommon.events.done.NbFetchCommentsDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

internal class FetchCommentsFailRunnable(
    private val callback: FetchCommentsCallback,
    private val response: Response<NbFetchCommentsDone>
) : Runnable {
    /**
     * The event pairs response.raw().code with the original request, so subscribers can tell which fetch
     * failed.
     */
    override fun run() {
        callback.app.bus.post(NbApiCallFails(response.raw().code, callback.initData))
    }
}
