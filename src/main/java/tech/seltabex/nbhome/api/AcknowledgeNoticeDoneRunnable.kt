/*
 * Delivers an acknowledge result to the app bus when the handler runs it.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbAcknowledgeDone

class AcknowledgeNoticeDoneRunnable(
    private val callback: AcknowledgeNoticeCallback,
    private val done: NbAcknowledgeDone
) : Runnable {

    override fun run() {
        callback.app.bus.post(done)
    }
}
