/*
 * Posts a successful open-invitation result to the bus from the app handler.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbGetBoardOpenInviteDone

internal class GetBoardOpenInviteDoneRunnable(
    private val callback: GetBoardOpenInviteCallback,
    private val done: NbGetBoardOpenInviteDone
) : Runnable {
    override fun run() {
        callback.app.bus.post(done)
    }
}
