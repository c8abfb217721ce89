/*
 * Handles the community-list reply. Unlike the other callbacks it stores nothing and, on success,
 * only reposts the reply from the main handler. Any other reply posts a failure event with the
 * HTTP code and the request, and both paths call apiCallDone.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetMyCommunitiesDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbGetMyCommunitiesInit

class GetAllCommunitiesCallback(private val init: NbGetMyCommunitiesInit) : Callback<NbGetMyCommunitiesDone> {

    override fun onResponse(call: Call<NbGetMyCommunitiesDone>, response: Response<NbGetMyCommunitiesDone>) {
        val body = response.body()
        if (response.isSuccessful && body != null && body.status.isSuccess) {
            NbCommonCoreApp.handler!!.post(object:Runnable{
                override fun run() {
                    NbCommonCoreApp.bus.post(body)
                }
            })
            NbCommonApp.apiCallDone()
            return
        }

        // An HTTP 200 with a failed status also ends here and reports code 200.
        NbCommonApp.apiCallFailed(call, response)
        NbCommonCoreApp.handler!!.post(object : Runnable {
            override fun run() {
                NbCommonCoreApp.bus.post(NbApiCallFails(response.raw().code, init))
            }
        })
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbGetMyCommunitiesDone>, t: Throwable) {
    }
}
