/*
 * Receives the server's reply to an acknowledge-notice request. When the HTTP status, the body and
 * the body's own status all succeed, it forwards the result through app.handler to the app bus.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbAcknowledgeDone

class AcknowledgeNoticeCallback(val app: NbHomeCoreApp) :
    retrofit2.Callback<NbAcknowledgeDone> {

    override fun onResponse(call: Call<NbAcknowledgeDone>, response: Response<NbAcknowledgeDone>) {
        val done = response.body()
        if (!response.isSuccessful || done == null || !done.status.isSuccess) {
            NbCommonApp.apiCallFailed(call, response)
        } else {
            app.handler.post(AcknowledgeNoticeDoneRunnable(this, done))
        }

        // Runs on both branches, after any result has been queued.
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbAcknowledgeDone>, t: Throwable) {}
}
