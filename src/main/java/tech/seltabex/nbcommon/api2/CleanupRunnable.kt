package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.repository.NbCommonDao

/**
 * Clears the cached home data, the user, the team and team id, the stored data and the
 * preferences. It is one shared object with no state of its own.
 */
object CleanupRunnable : Runnable {
    override fun run() {
        val nbCommonApp = NbCommonApp
        nbCommonApp.getHomeDone = null
        nbCommonApp.userState.user = null
        nbCommonApp.teamState.saveTeam(nbCommonApp.application, null)
        nbCommonApp.teamId = 0
        NbCommonDao.doCleanUp()
        NbSharedPreferenceProvider.delete(nbCommonApp.application.applicationContext)
    }

}
