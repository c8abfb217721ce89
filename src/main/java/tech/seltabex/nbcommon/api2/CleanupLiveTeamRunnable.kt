/*
 * Clears both live team values; postValue applies them asynchronously on the main thread.
 */
package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.NbCommonApp

object CleanupLiveTeamRunnable : Runnable {

    override fun run() {
        NbCommonApp.teamState.liveTeam.postValue(null)
        NbCommonApp.teamState.liveTeamHome.postValue(null)
    }

}
