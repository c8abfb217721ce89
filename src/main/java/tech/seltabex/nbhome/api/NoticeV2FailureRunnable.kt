/*
 * Posts NbGetNoticeFails with code 0, for a request that got no HTTP response.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.fails.NbGetNoticeFails

class NoticeV2FailureRunnable(private val callback: NoticeV2Callback) :
    Runnable {
    override fun run() {
        callback.app.bus.post(NbGetNoticeFails(0))
    }
}
