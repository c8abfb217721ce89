/*
 * Posts the given make team member result on the core bus when run.
 */
package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.events.done.NbMakeTeamMemberDone

class MakeTeamMemberDoneRunnable(private val done: NbMakeTeamMemberDone) : Runnable {

    override
    fun run() {
        NbCommonCoreApp.bus.post(done)
    }

}
