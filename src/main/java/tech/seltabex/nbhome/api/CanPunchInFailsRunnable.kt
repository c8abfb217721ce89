package tech.seltabex.nbhome.api

import retrofit2.Response

import tech.seltabex.nbcommon.events.done.NbCheckAttendanceDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class CanPunchInFailsRunnable(
    private val callback: CanPunchInCallback,
    private val response: Response<NbCheckAttendanceDone>
) : Runnable {

    /**
     * Pairs the raw response's code with the original init so subscribers can match it to their
     * request.
     */
    override fun run() {
        callback.app.bus.post(NbApiCallFails(response.raw().code, callback.init))
    }
}
