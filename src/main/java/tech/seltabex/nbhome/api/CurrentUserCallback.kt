/*
 * Handles the reply to a current-user request: on full success it stores the returned user in
 * NbCommonApp.userState and posts the NbAuthDone event through app.handler; otherwise, or when no
 * response arrives, it posts NbApiCallFails for the init, with code 0 in the no-response case.
 */
package tech.seltabex.nbhome.api

import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbAuthDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbCurrentUserInit

class CurrentUserCallback(private val app: NbHomeCoreApp,
													private val init: NbCurrentUserInit) : Callback<NbAuthDone> {

	override fun onResponse(call: Call<NbAuthDone>, response: Response<NbAuthDone>) {
		val done = response.body()
		if (response.isSuccessful && done != null && done.status.isSuccess()) {
			// Stored before the event is queued, so subscribers reading userState on receiving it
			// find the new user.
			NbCommonApp.userState.user = done.user
			app.handler!!.post(object : Runnable {
				override fun run() {
					app.bus.post(done)
				}
			})
			NbCommonApp.apiCallDone()
		} else {
			NbCommonApp.apiCallFailed(call, response)
			app.handler!!.post(object : Runnable {
				override fun run() {
					app.bus.post(NbApiCallFails(response.raw().code, init))
				}
			})
			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: Call<NbAuthDone>, t: Throwable) {
		app.handler!!.post(object : Runnable {
			override fun run() {
				app.bus.post(NbApiCallFails(0, init))
			}
		})
	}
}
