/*
 * Finishes a mark-attendance request. When the reply's status is a success, it resets the stored
 * attendance summary for init.communityId, saves it, and posts the body on app.bus through
 * app.handler. Any other reply goes to NbCommonApp.apiCallFailed and then posts NbApiCallFails
 * with the HTTP code and the original init. Both response paths end with NbCommonApp.apiCallDone.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbMarkAttendanceDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbMarkAttendanceInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

class MarkAttendanceCallback(val app : NbHomeCoreApp, val init : NbMarkAttendanceInit) : Callback<NbMarkAttendanceDone> {
    override fun onResponse(call: Call<NbMarkAttendanceDone>, response: Response<NbMarkAttendanceDone>) {
        val body = response.body()
        // response.isSuccessful is not checked here, but Retrofit gives a null body for non-2xx
        // replies, so those still take the failure path below.
        if(body != null && body.status.isSuccess) {
            // The cleared summary is saved synchronously, before the event is queued, so listeners
            // that read it see the reset values.
            val attendance = NbHomeDaoProvider.getAttendanceSummary(init.communityId)
            attendance.action = ""
            attendance.lastActionTime = null
            attendance.geofenceIn = null
            NbHomeDaoProvider.saveAttendanceSummary(attendance)
            app.handler?.post(object : Runnable {
                override fun run() {
                    app.bus.post(body)
                }
            })
            NbCommonApp.apiCallDone()
            // Returning here keeps the failure reporting below from also running.
            return
        }

        NbCommonApp.apiCallFailed(call, response)
        app.handler?.post(object : Runnable {
            override fun run() {
                app.bus.post(NbApiCallFails(response.raw().code, init))
            }
        })
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbMarkAttendanceDone>, t: Throwable) {
    }

}
