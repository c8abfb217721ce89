package tech.seltabex.nbhome.api

import o.x
import tech.seltabex.nbcommon.events.done.NbFetchDraftsDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

internal class FetchDraftsFailRunnable(
    private val callback: FetchDraftsCallback,
    private val response: x<NbFetchDraftsDone>
) : Runnable {
    /**
     * The event pairs response.a.q with the original request, so subscribers can tell which fetch
     * failed.
     */
    override fun run() {
        callback.app.bus.post(NbApiCallFails(response.a.q, callback.initData))
    }
}
