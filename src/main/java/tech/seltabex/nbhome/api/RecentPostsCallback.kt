/*
 * Completes a recent-posts request. A successful response whose body status is a success has its
 * notice posts saved and is queued as RecentPostsSuccessRunnable; other responses go to
 * apiCallFailed and RecentPostsErrorRunnable. Handler calls use safe calls, so nothing is queued
 * when handler is null, but the save and apiCallDone still run.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbRecentPostDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbRecentPostInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

class RecentPostsCallback(
    val app: NbHomeCoreApp,
    val postInit: NbRecentPostInit

) : Callback<NbRecentPostDone?> {
    override fun onResponse(call: Call<NbRecentPostDone?>, response: Response<NbRecentPostDone?>) {
        // A null status fails this test, because null == true is false, so such a body takes the
        // error branch.
        if (response.isSuccessful && response.body() != null && (response.body()!!.status?.isSuccess == true)) {
            NbHomeDaoProvider.saveNoticePosts(response.body()!!.noticePosts)
            app.handler?.post(RecentPostsSuccessRunnable(this, response.body()!!))
            NbCommonApp.apiCallDone()
        } else {
            NbCommonApp.apiCallFailed(call, response)
            app.handler?.post(RecentPostsErrorRunnable(this, response))
            NbCommonApp.apiCallDone()
        }
    }

    override fun onFailure(call: Call<NbRecentPostDone?>, t: Throwable) {
        // A transport failure posts NbApiCallFails with code 0 and the original postInit.
        app.handler?.post { app.bus.post(NbApiCallFails(0, postInit)) }
    }
}
