/*
 * Runnable queued on the app handler that posts a successful comment fetch result to the bus.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbFetchCommentsDone

internal class FetchCommentsDoneRunnable(
    private val callback: FetchCommentsCallback,
    private val done: NbFetchCommentsDone
) : Runnable {
    override fun run() {
        callback.app.bus.post(done)
    }
}
