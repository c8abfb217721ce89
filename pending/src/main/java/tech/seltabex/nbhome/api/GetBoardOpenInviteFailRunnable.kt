package tech.seltabex.nbhome.api

import o.x
import tech.seltabex.nbcommon.events.done.NbGetBoardOpenInviteDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

internal class GetBoardOpenInviteFailRunnable(
    private val callback: GetBoardOpenInviteCallback,
    private val response: x<NbGetBoardOpenInviteDone>
) : Runnable {
    override fun run() {
        // The event pairs response.a.q with the original request, so subscribers can tell which
        // invite fetch failed.
        callback.app.bus.post(NbApiCallFails(response.a.q, callback.initData))
    }
}
