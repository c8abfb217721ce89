package tech.seltabex.nbhome.api

import o.d_2
import o.f_2
import o.x

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbUnlikeDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbUnlikeInit

/**
 * Success posts done and a failed response posts NbApiCallFails with init; apiCallDone runs on
 * both paths.
 */
class UnlikeNoticeCallback(private val app: NbHomeCoreApp, private val init: NbUnlikeInit) : f_2<NbUnlikeDone> {

	override fun onResponse(call: d_2<NbUnlikeDone>, response: x<NbUnlikeDone>) {

		val done = response.b

		if (response.a() && done != null && done.status.isSuccess) {

			app.handler.post { app.bus.post(done) }

			NbCommonApp.apiCallDone()
		} else {

			NbCommonApp.apiCallFailed(call, response)

			app.handler.post { app.bus.post(NbApiCallFails(response.a.q, init)) }

			NbCommonApp.apiCallDone()
		}
	}

	/**
	 * Nothing is posted and apiCallDone is not called here.
	 */
	override fun onFailure(call: d_2<NbUnlikeDone>, t: Throwable) {

	}
}
