/*
 * Handles the Retrofit result of a web-view data request. A successful response with a success
 * status is queued on app.handler and posted unchanged. Any other response is reported to
 * NbCommonApp.apiCallFailed and becomes a failure event carrying the HTTP code.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbWebViewDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbGetWebViewData

class GetWebViewDataCallback(
    val app: NbHomeCoreApp,
    val init: NbGetWebViewData
) :
    Callback<NbWebViewDone> {

    override fun onResponse(call: Call<NbWebViewDone>, response: Response<NbWebViewDone>) {
        if (response.isSuccessful) {
            val body: NbWebViewDone? = response.body()
            if (body != null && body.status.isSuccess) {
                app.handler?.post(GetWebViewDataDoneRunnable(this, body))
                NbCommonApp.apiCallDone()
                return
            }
        }

        // Reached for non-2xx responses and also for 2xx responses with a null body or an
        // unsuccessful status.
        NbCommonApp.apiCallFailed(call, response)
        app.handler?.post(GetWebViewDataFailsRunnable(this, response))
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbWebViewDone>, t: Throwable) {
        app.handler?.post { app.bus.post(NbApiCallFails(0, init)) }
    }
}
