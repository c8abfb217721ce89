/*
 * Posts the notice that NoticeV2Callback already saved on the app bus, from the handler's thread.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.model.NbNotice

class NoticeV2SuccessRunnable(
    private val callback: NoticeV2Callback,
    private val done: NbNotice
) : Runnable {
    override fun run() {
        callback.app.bus.post(done)
    }
}
