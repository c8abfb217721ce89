/*
 * Handles the Retrofit result of a like request on a notice. It queues LikeNoticeDoneRunnable for
 * a non-null body with a success status, and LikeNoticeFailsRunnable for every other response.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbLikeDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbLikeInit

class LikeNoticeCallback(val app: NbHomeCoreApp, val likeInit: NbLikeInit) : Callback<NbLikeDone> {

    override fun onResponse(call: Call<NbLikeDone>, response: Response<NbLikeDone>) {
        if (response.isSuccessful) {
            val body: NbLikeDone? = response.body()
            if (body != null && body.status.isSuccess) {
                // app.handler must be non-null on each path of this class, because the !! throws
                // otherwise.
                app.handler!!.post(LikeNoticeDoneRunnable(this, body))
                NbCommonApp.apiCallDone()
                return
            }
        }

        NbCommonApp.apiCallFailed(call, response)
        app.handler!!.post(LikeNoticeFailsRunnable(this, response))
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbLikeDone>, t: Throwable) {
        // A transport failure has no HTTP response, so the failure event carries code 0.
        app.handler!!.post { app.bus.post(NbApiCallFails(0, likeInit)) }
    }
}
