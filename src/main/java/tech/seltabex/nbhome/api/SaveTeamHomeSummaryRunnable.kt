/*
 * Runnable that stores a whole home summary through NbCommonDao.saveTeamHomeSummary when run.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.model.NbTeamHomeSummary
import tech.seltabex.nbcommon.repository.NbCommonDao

internal class SaveTeamHomeSummaryRunnable(private val done: NbTeamHomeSummary) : Runnable {
    override fun run() {
        NbCommonDao.saveTeamHomeSummary(done)
    }
}
