/*
 * Runnable queued on the app handler that posts a successful draft fetch result to the bus.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbFetchDraftsDone

internal class FetchDraftsDoneRunnable(
    private val callback: FetchDraftsCallback,
    private val done: NbFetchDraftsDone
) : Runnable {
    override fun run() {
        callback.app.bus.post(done)
    }
}
