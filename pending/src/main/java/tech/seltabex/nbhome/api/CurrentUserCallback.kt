package tech.seltabex.nbhome.api

import o.x
import o.d_2
import o.f_2
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbAuthDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbCurrentUserInit

/**
 * Stores the current user on success and posts the result or a failure event.
 */
class CurrentUserCallback(private val app: NbHomeCoreApp,
													private val u: NbCurrentUserInit) : f_2<NbAuthDone> {

	override fun onResponse(call: d_2<NbAuthDone>, response: x<NbAuthDone>) {
		val done = response.b
		if (response.a() && done != null && done.status.isSuccess()) {
			// The user is stored before the event is queued, so listeners read the new user.
			NbCommonApp.userState.user = done.user
			// Requires app.handler to be set; a null handler throws here.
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
					app.bus.post(NbApiCallFails(response.a.q, u))
				}
			})
			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: d_2<NbAuthDone>, t: Throwable) {
	}
}
