/*
 * Runnable that passes a home summary's teams to NbCommonDao.saveAllHomeTeams when run.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.model.NbTeamHomeSummary
import tech.seltabex.nbcommon.repository.NbCommonDao

internal class SaveAllHomeTeamsRunnable(private val done: NbTeamHomeSummary) : Runnable {
    override fun run() {
        NbCommonDao.saveAllHomeTeams(done.teams)
    }
}
