package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbUpdateNoticeDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbUpdateNoticeInit

/**
 * onFailure leaves the event bus and NbCommonApp untouched, so transport errors reach neither
 * subscribers nor apiCallDone.
 */
class NbHomeCoreAppUpdateNoticeCallback(val app: NbHomeCoreApp,
                                        val init: NbUpdateNoticeInit) : Callback<NbUpdateNoticeDone> {
    override fun onFailure(call: Call<NbUpdateNoticeDone>, t: Throwable) {
    }

    override fun onResponse(call: Call<NbUpdateNoticeDone>, response: Response<NbUpdateNoticeDone>) {
        // Success needs both an HTTP 2xx and a body status flagged as success. A 2xx with a
        // missing body or a failing status takes the failure branch.
        if (response.isSuccessful && response.body()?.status?.isSuccess == true) {
            app.handler?.post { app.bus.post(response.body()!!) }
            NbCommonApp.apiCallDone()
        } else {
            NbCommonApp.apiCallFailed(call, response)
            app.handler?.post { app.bus.post(NbApiCallFails(response.raw().code, init)) }
            // apiCallDone runs on both branches, even when handler is null and no event is posted.
            NbCommonApp.apiCallDone()
        }
    }

}
