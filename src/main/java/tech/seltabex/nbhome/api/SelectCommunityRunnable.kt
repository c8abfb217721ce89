/*
 * Switches the selected team to the community id, then hands the team and, when the DAO finds one,
 * its home summary to runnables on the main thread.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.init.NbSelectCommunityInit
import tech.seltabex.nbcommon.repository.NbCommonDao

class SelectCommunityRunnable(val app: NbHomeCoreApp, val sc: NbSelectCommunityInit) : Runnable {

	override fun run() {

		NbCommonApp.teamState.selectTeam(NbCommonApp.application, sc.id)

		// getTeam reads the team after the selection above.
		val team = NbCommonApp.teamState.getTeam(NbCommonApp.application)

		NbCommonApp.appExecutors.mainThread().execute(SelectCommunityTeamRunnable(team))

		// This read runs on the calling thread, not the main thread; when it returns null, only
		// the team runnable is queued.
		val teamHomeSummary = NbCommonDao.getTeamHomeSummary(sc.id)

		teamHomeSummary?.let { summary ->

			NbCommonApp.appExecutors.mainThread().execute(SelectCommunityHomeRunnable(this, summary))
		}

	}
}
