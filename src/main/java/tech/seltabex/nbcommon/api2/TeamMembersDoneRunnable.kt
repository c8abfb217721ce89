/*
 * Posts a newly constructed NbGetTeamMembersDone, not the response body, on the core bus when run.
 */
package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.events.done.NbGetTeamMembersDone

object TeamMembersDoneRunnable : Runnable {

    override fun run() {
        NbCommonCoreApp.bus.post(NbGetTeamMembersDone())
    }

}
