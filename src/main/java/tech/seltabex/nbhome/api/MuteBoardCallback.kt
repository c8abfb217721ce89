/*
 * Turns a mute-board reply into a bus event posted on app.handler. A reply counts as a success
 * only if it is HTTP-successful, has a body, and that body reports success; the body is then
 * posted. Any other reply posts NbApiCallFails with the HTTP code and the NbMuteBoardInit that
 * started the request.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbMuteBoardDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbMuteBoardInit

class MuteBoardCallback(val app : NbHomeCoreApp, val init : NbMuteBoardInit) : Callback<NbMuteBoardDone> {
    override fun onResponse(call: Call<NbMuteBoardDone>, response: Response<NbMuteBoardDone>) {
        val body = response.body()
        if(response.isSuccessful && body != null && body.status.isSuccess) {
            app.handler?.post(object : Runnable {
                override fun run() {
                    app.bus?.post(body)
                }
            })
            NbCommonApp.apiCallDone()
            return
        }

        // apiCallFailed runs on this thread before the failure event is queued, and apiCallDone
        // follows it.
        NbCommonApp.apiCallFailed(call, response)
        app.handler?.post(object : Runnable {
            override fun run() {
                app.bus.post(NbApiCallFails(response.raw().code, init))
            }
        })
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbMuteBoardDone>, t: Throwable) {
        // No HTTP reply exists on a transport failure, so 0 is passed as the code.
        app.handler?.post { app.bus.post(NbApiCallFails(0, init)) }
    }
}
