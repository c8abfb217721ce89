/*
 * Relays the outcome of a notice-update request to the event bus, posting through app.handler so
 * subscribers get events on that handler's thread. A response counts as success only if it is 2xx
 * and its body's status reports success; the body is then posted as is. Any other response posts
 * NbApiCallFails with the HTTP code and the original init.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbUpdateNoticeDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbUpdateNoticeInit

/**
 * onFailure posts NbApiCallFails with code 0, as no HTTP response exists, and leaves NbCommonApp
 * untouched, so a transport error does not reach apiCallDone.
 */
class NbHomeCoreAppUpdateNoticeCallback(val app: NbHomeCoreApp,
                                        val init: NbUpdateNoticeInit) : Callback<NbUpdateNoticeDone> {
    override fun onFailure(call: Call<NbUpdateNoticeDone>, t: Throwable) {
        app.handler?.post { app.bus.post(NbApiCallFails(0, init)) }
    }

    override fun onResponse(call: Call<NbUpdateNoticeDone>, response: Response<NbUpdateNoticeDone>) {
        // A 2xx reply with a null body or null status takes the failure branch, because the
        // null-safe chain gives null, which is not equal to true.
        if (response.isSuccessful && response.body()?.status?.isSuccess == true) {
            app.handler?.post { app.bus.post(response.body()!!) }
            // Both response branches end in apiCallDone. If app.handler is null, no event is
            // posted, but apiCallDone still runs.
            NbCommonApp.apiCallDone()
        } else {
            NbCommonApp.apiCallFailed(call, response)
            app.handler?.post { app.bus.post(NbApiCallFails(response.raw().code, init)) }
            NbCommonApp.apiCallDone()
        }
    }

}
