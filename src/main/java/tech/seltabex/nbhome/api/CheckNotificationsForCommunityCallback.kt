/*
 * Handles the reply to a community notification check without touching storage. A reply that
 * passes the HTTP, body and status checks is queued for the bus; otherwise an NbApiCallFails with
 * the HTTP code is queued.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbCheckNotificationsForCommunityDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbCheckNotificationsforCommunityInit

class CheckNotificationsForCommunityCallback(
    val app: NbHomeCoreApp,
    val init: NbCheckNotificationsforCommunityInit
) : retrofit2.Callback<NbCheckNotificationsForCommunityDone> {

    override fun onResponse(
        call: Call<NbCheckNotificationsForCommunityDone>,
        response: Response<NbCheckNotificationsForCommunityDone>
    ) {
        val done = response.body()
        if (!response.isSuccessful || done == null || !done.status.isSuccess) {
            NbCommonApp.apiCallFailed(call, response)
            app.handler.post(CheckNotificationsForCommunityFailsRunnable(this, response))
        } else {
            app.handler.post(CheckNotificationsForCommunityDoneRunnable(this, done))
        }

        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbCheckNotificationsForCommunityDone>, t: Throwable) {
        // No response exists here, so 0 fills the code slot. The init still lets subscribers match
        // the failure to its request.
        app.handler.post { app.bus.post(NbApiCallFails(0, init)) }
    }
}
