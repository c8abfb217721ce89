/*
 * Handles the reply to opening a notice. A successful reply has the opened notice's id copied into
 * it and is posted on app.bus through app.handler. Any other reply is passed to
 * NbCommonApp.apiCallFailed and posted as NbApiCallFails with the HTTP code and openInit.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbNoticeOpenDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbNoticeOpenInit

class NoticeOpenInitCallback(val app : NbHomeCoreApp, val openInit : NbNoticeOpenInit) : Callback<NbNoticeOpenDone> {
    override fun onResponse(call: Call<NbNoticeOpenDone>, response: Response<NbNoticeOpenDone>) {
        val body = response.body()
        if(response.isSuccessful && body != null && body.status.isSuccess) {
            // The body is stamped with openInit.objectId before it is queued, so listeners can
            // tell which notice was opened.
            body.noticeId = openInit.objectId
            app.handler?.post(object : Runnable {
                override fun run() {
                    app.bus.post(body)
                }
            })
            NbCommonApp.apiCallDone()
            return
        }

        NbCommonApp.apiCallFailed(call, response)
        app.handler?.post(object : Runnable {
            override fun run() {
                // response.raw().code is read when the task runs, from the response captured by
                // this closure.
                app.bus.post(NbApiCallFails(response.raw().code, openInit))
            }
        })
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbNoticeOpenDone>, t: Throwable) {
    }
}
