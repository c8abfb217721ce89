/*
 * Posts a team home summary to the bus of the app reached through the given
 * SelectCommunityRunnable.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.model.NbTeamHomeSummary

class SelectCommunityHomeRunnable(private val callback: SelectCommunityRunnable, val summary: NbTeamHomeSummary) : Runnable {

	override fun run() {

		callback.app.bus.post(summary)
	}
}
