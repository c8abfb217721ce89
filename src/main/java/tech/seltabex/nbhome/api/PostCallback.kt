/*
 * Completes a single-post request. A successful response whose body status reports success has its
 * notice posts saved and is queued as PostSuccessRunnable. Other responses go through
 * apiCallFailed and PostErrorRunnable, and transport failures go to PostFailureRunnable.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetPostDone
import tech.seltabex.nbcommon.events.init.NbGetPostInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

class PostCallback(
    val app: NbHomeCoreApp,
    val post: NbGetPostInit
) : Callback<NbGetPostDone> {
    override fun onFailure(call: Call<NbGetPostDone>, t: Throwable) {
        app.handler.post(PostFailureRunnable(this))
    }

    override fun onResponse(call: Call<NbGetPostDone>, response: Response<NbGetPostDone>) {
        // The save happens before the success runnable is queued, and apiCallDone runs on both
        // branches after the runnable is posted to the handler.
        if (response.isSuccessful && response.body() != null && response.body()!!.status!!.isSuccess) {
            NbHomeDaoProvider.saveNoticePosts(response.body()!!.noticePosts)
        app.handler.post(PostSuccessRunnable(this, response.body()!!))
            NbCommonApp.apiCallDone()
        } else {
            NbCommonApp.apiCallFailed(call, response)
            app.handler.post(PostErrorRunnable(this, response))
            NbCommonApp.apiCallDone()
        }
    }
}
