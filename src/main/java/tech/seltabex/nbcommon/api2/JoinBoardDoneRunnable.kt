/*
 * Posts the given join board result on the core bus when run.
 */
package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.events.done.NbJoinBoardDone

class JoinBoardDoneRunnable(private val done: NbJoinBoardDone) : Runnable {

    override fun run() {
        NbCommonCoreApp.bus.post(done)
    }

}
