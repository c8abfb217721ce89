package tech.seltabex.nbhome.api

import retrofit2.Response

import tech.seltabex.nbcommon.events.done.NbArchiveNoticeDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class ArchiveNoticeFailsRunnable(
    private val callback: ArchiveNoticeCallback,
    private val response: Response<NbArchiveNoticeDone>
) : Runnable {

    /**
     * Pairs the raw response's code with the original init so subscribers can match it to their
     * request.
     */
    override fun run() {
        callback.app.bus.post(NbApiCallFails(response.raw().code, callback.init))
    }
}
