/*
 * Stores the given team as the current value of liveTeam in NbCommonApp.teamState when run.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.model.NbHomeTeam

class SelectCommunityTeamRunnable(private val team: NbHomeTeam) : Runnable {

	override fun run() {

		NbCommonApp.teamState.liveTeam.setValue(team)
	}
}
