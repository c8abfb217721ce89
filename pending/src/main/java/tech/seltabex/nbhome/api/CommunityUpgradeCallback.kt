package tech.seltabex.nbhome.api

import o.x
import o.d_2
import o.f_2
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbCommunityUpgradeDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbCommunityUpgradeInit

/**
 * Reports a community upgrade result on the app bus, as the done event or as a failure event that
 * carries the original request.
 */
class CommunityUpgradeCallback(private val app: NbHomeCoreApp,
															 private val init: NbCommunityUpgradeInit) : f_2<NbCommunityUpgradeDone> {

	override fun onResponse(call: d_2<NbCommunityUpgradeDone>, response: x<NbCommunityUpgradeDone>) {
		val done = response.b
		// Success needs all three checks; a missing body or a failed status takes the failure
		// branch too.
		if (response.a() && done != null && done.status.isSuccess()) {
			app.handler?.post(object : Runnable {
				override fun run() {
					app.bus.post(done)
				}
			})
			// Called on both branches, so every response ends the call.
			NbCommonApp.apiCallDone()
		} else {
			NbCommonApp.apiCallFailed(call, response)
			app.handler?.post(object : Runnable {
				override fun run() {
					app.bus.post(NbApiCallFails(response.a.q, init))
				}
			})
			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: d_2<NbCommunityUpgradeDone>, t: Throwable) {
	}
}
