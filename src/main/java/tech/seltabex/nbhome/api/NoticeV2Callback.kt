/*
 * Handles the result of a notice request. A successful response with a body is saved through
 * NbHomeDaoProvider before NoticeV2SuccessRunnable is queued on the app handler. Any other
 * response queues NoticeV2ErrorRunnable, and a transport failure queues NoticeV2FailureRunnable;
 * each runnable later posts its event on the app bus.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.model.NbNotice
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

class NoticeV2Callback(
    val app: NbHomeCoreApp
) : Callback<NbNotice> {

    override fun onFailure(call: Call<NbNotice>, t: Throwable) {
        app.handler.post(
            NoticeV2FailureRunnable(
                this
            )
        )
    }

    override fun onResponse(call: Call<NbNotice>, response: Response<NbNotice>) {
        if (response.isSuccessful && response.body() != null) {
            val body = response.body()!!
            NbHomeDaoProvider.saveNotice(body)
            app.handler.post(
                NoticeV2SuccessRunnable(
                    this, body
                )
            )
        } else {
            app.handler.post(
                NoticeV2ErrorRunnable(
                    this,
                    response
                )
            )
        }
        // Runs after either branch, so every response that arrives counts as a finished call,
        // whether it succeeded or not.
        NbCommonApp.apiCallDone()
    }
}
