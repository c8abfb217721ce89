/*
 * Posts a successful archive result to the app bus once the handler runs it.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbArchiveNoticeDone

class ArchiveNoticeDoneRunnable(
    private val callback: ArchiveNoticeCallback,
    private val done: NbArchiveNoticeDone
) : Runnable {

    override fun run() {
        callback.app.bus.post(done)
    }
}
