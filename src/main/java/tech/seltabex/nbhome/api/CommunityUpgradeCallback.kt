/*
 * Turns the reply to a community upgrade request into a bus event posted through app.handler: the
 * NbCommunityUpgradeDone body on full success, otherwise an NbApiCallFails carrying the HTTP code
 * and the originating init.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbCommunityUpgradeDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbCommunityUpgradeInit

class CommunityUpgradeCallback(private val app: NbHomeCoreApp,
															 private val init: NbCommunityUpgradeInit) : Callback<NbCommunityUpgradeDone> {

	override fun onResponse(call: Call<NbCommunityUpgradeDone>, response: Response<NbCommunityUpgradeDone>) {
		val done = response.body()
		// Success needs all three checks, so a 200 reply whose status is not a success still posts
		// NbApiCallFails(200, init).
		if (response.isSuccessful && done != null && done.status.isSuccess()) {
			app.handler?.post(object : Runnable {
				override fun run() {
					app.bus.post(done)
				}
			})
			NbCommonApp.apiCallDone()
		} else {
			NbCommonApp.apiCallFailed(call, response)
			app.handler?.post(object : Runnable {
				override fun run() {
					app.bus.post(NbApiCallFails(response.raw().code, init))
				}
			})
			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: Call<NbCommunityUpgradeDone>, t: Throwable) {
		app.handler?.post { app.bus.post(NbApiCallFails(0, init)) }
	}
}
