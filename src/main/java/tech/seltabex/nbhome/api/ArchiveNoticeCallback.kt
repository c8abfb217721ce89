/*
 * Handles the reply to an archive-notice request. Success needs an HTTP success, a body and a
 * successful body status; then the notices named in init are removed locally and the result is
 * queued for the bus. Otherwise it queues an NbApiCallFails with the HTTP code, or with 0 when the
 * call itself fails.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbArchiveNoticeDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbArchiveNoticeInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

class ArchiveNoticeCallback(val app: NbHomeCoreApp, val init: NbArchiveNoticeInit) :
    retrofit2.Callback<NbArchiveNoticeDone> {

    override fun onResponse(
        call: Call<NbArchiveNoticeDone>,
        response: Response<NbArchiveNoticeDone>
    ) {
        val done = response.body()
        if (!response.isSuccessful || done == null || !done.status.isSuccess) {
            NbCommonApp.apiCallFailed(call, response)
            app.handler?.run { post(ArchiveNoticeFailsRunnable(this@ArchiveNoticeCallback, response)) }

        } else {
            // Deletion uses the request's notice list, not the reply's. It happens before
            // subscribers hear of success.
            NbHomeDaoProvider.deleteNotice(init.noticeList)
            app.handler?.run { post(ArchiveNoticeDoneRunnable(this@ArchiveNoticeCallback, done)) }
        }

        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbArchiveNoticeDone>, t: Throwable) {
        app.handler?.post { app.bus.post(NbApiCallFails(0, init)) }
    }
}
