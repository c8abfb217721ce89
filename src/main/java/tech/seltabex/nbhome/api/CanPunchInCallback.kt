/*
 * Handles the reply to an attendance check. A body with a successful status is queued for the bus
 * unchanged. Anything else queues an NbApiCallFails with the HTTP code, or with 0 when no response
 * arrived.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbCheckAttendanceDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbCheckAttendanceInit

class CanPunchInCallback(val app: NbHomeCoreApp, val init: NbCheckAttendanceInit)
    : retrofit2.Callback<NbCheckAttendanceDone> {

    override fun onResponse(
        call: Call<NbCheckAttendanceDone>,
        response: Response<NbCheckAttendanceDone>
    ) {
        val done = response.body()
        // Retrofit leaves body null for a non-2xx reply, so that case also takes the failure
        // branch.
        if(done == null || !done.status.isSuccess) {
            NbCommonApp.apiCallFailed(call, response)
            app.handler?.run { post(CanPunchInFailsRunnable(this@CanPunchInCallback, response)) }

        } else {
            app.handler?.run { post(CanPunchInDoneRunnable(this@CanPunchInCallback, done)) }
        }

        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbCheckAttendanceDone>, t: Throwable) {
        app.handler?.post { app.bus.post(NbApiCallFails(0, init)) }
    }
}
