/*
 * Posts the given community invite result on the core bus when run.
 */
package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.events.done.NbCommunityInviteDone

class InviteToTeamDoneRunnable(private val done: NbCommunityInviteDone) : Runnable {

    override fun run() {
        NbCommonCoreApp.bus.post(done)
    }

}
