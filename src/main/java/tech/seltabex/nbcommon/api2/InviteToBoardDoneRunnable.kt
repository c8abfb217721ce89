/*
 * Posts the given board invite result on the core bus when run.
 */
package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.events.done.NbBoardInviteDone

class InviteToBoardDoneRunnable(private val done: NbBoardInviteDone) : Runnable {

    override fun run() {
        NbCommonCoreApp.bus.post(done)
    }

}
