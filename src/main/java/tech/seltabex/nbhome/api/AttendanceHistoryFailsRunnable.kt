package tech.seltabex.nbhome.api

import retrofit2.Response

import tech.seltabex.nbcommon.events.done.NbGetAttendanceHistoryDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class AttendanceHistoryFailsRunnable(
    private val callback: AttendanceHistoryCallback,
    private val response: Response<NbGetAttendanceHistoryDone>
) : Runnable {

    /**
     * Pairs the raw response's code with the original init so subscribers can match it to their
     * request.
     */
    override fun run() {
        callback.app.bus.post(NbApiCallFails(response.raw().code, callback.init))
    }
}
