/*
 * Runs on the app handler and reports a notice response that was unsuccessful or had no body as
 * NbGetNoticeFails with its raw HTTP code.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response

import tech.seltabex.nbcommon.events.fails.NbGetNoticeFails
import tech.seltabex.nbcommon.model.NbNotice

class NoticeV2ErrorRunnable(
    private val callback: NoticeV2Callback,
    private val response: Response<NbNotice>
) : Runnable {
    override fun run() {
        callback.app.bus.post(NbGetNoticeFails(response.raw().code))
    }
}
