package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.NbCommonApp

/**
 * Empties both live team holders. Nothing stored is changed.
 */
object CleanupLiveTeamRunnable : Runnable {

    override fun run() {
        val nbCommonApp = NbCommonApp
        nbCommonApp.teamState.liveTeam.postValue(null)
        nbCommonApp.teamState.liveTeamHome.postValue(null)
    }

}
