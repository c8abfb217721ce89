/*
 * Resets the session: clears the home result and the user, removes the saved team, sets teamId to
 * 0, then wipes the DAO data and the shared preferences.
 */
package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.repository.NbCommonDao

object CleanupRunnable : Runnable {
    override fun run() {
        NbCommonApp.getHomeDone = null
        NbCommonApp.userState.user = null
        NbCommonApp.teamState.saveTeam(NbCommonApp.application, null)
        NbCommonApp.teamId = 0
        NbCommonDao.doCleanUp()
        NbSharedPreferenceProvider.delete(NbCommonApp.application.applicationContext)
    }

}
