/*
 * Handles the reply to an attendance-history request. It saves the returned attendance under the
 * requested community, then queues the result for the bus. On failure it queues an NbApiCallFails
 * carrying the HTTP code, or 0 when no response arrived.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetAttendanceHistoryDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbGetAttendanceHistoryInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

class AttendanceHistoryCallback(val app: NbHomeCoreApp, val init: NbGetAttendanceHistoryInit) :
    retrofit2.Callback<NbGetAttendanceHistoryDone> {

    override fun onResponse(
        call: Call<NbGetAttendanceHistoryDone>,
        response: Response<NbGetAttendanceHistoryDone>
    ) {
        val done = response.body()
        // Only the body and its status are checked here. Retrofit leaves body null for a non-2xx
        // reply, so that case also takes the failure branch.
        if(done == null || !done.status.isSuccess) {
            NbCommonApp.apiCallFailed(call, response)
            app.handler?.run { post(AttendanceHistoryFailsRunnable(this@AttendanceHistoryCallback, response)) }

        } else {
            // Saved before the done event is queued, so subscribers already find the history in
            // storage.
            NbHomeDaoProvider.saveAttendanceHistory(init.communityId, done.attendance)
            app.handler?.run { post(AttendanceHistoryDoneRunnable(this@AttendanceHistoryCallback, done)) }
        }

        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbGetAttendanceHistoryDone>, t: Throwable) {
        app.handler?.post { app.bus.post(NbApiCallFails(0, init)) }
    }
}
