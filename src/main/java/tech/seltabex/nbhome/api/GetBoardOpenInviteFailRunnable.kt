package tech.seltabex.nbhome.api

import retrofit2.Response
import tech.seltabex.nbcommon.events.done.NbGetBoardOpenInviteDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

internal class GetBoardOpenInviteFailRunnable(
    private val callback: GetBoardOpenInviteCallback,
    private val response: Response<NbGetBoardOpenInviteDone>
) : Runnable {
    override fun run() {
        // The event pairs response.raw().code with the original request, so subscribers can tell which
        // invite fetch failed.
        callback.app.bus.post(NbApiCallFails(response.raw().code, callback.initData))
    }
}
