package tech.seltabex.nbhome.api

import o.d_2
import o.f_2
import o.x

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbUnMuteBoardDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbUnMuteBoardInit

/**
 * A successful response with done.status.isSuccess posts done; every other response posts
 * NbApiCallFails, and both paths call apiCallDone.
 */
class UnmuteBoardCallback(private val app: NbHomeCoreApp, private val init: NbUnMuteBoardInit) : f_2<NbUnMuteBoardDone> {

	override fun onResponse(call: d_2<NbUnMuteBoardDone>, response: x<NbUnMuteBoardDone>) {

		val done = response.b

		if (response.a() && done != null && done.status.isSuccess) {

			app.handler?.post { app.bus?.post(done) }

			NbCommonApp.apiCallDone()
		} else {

			NbCommonApp.apiCallFailed(call, response)

			app.handler?.post { app.bus.post(NbApiCallFails(response.a.q, init)) }

			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: d_2<NbUnMuteBoardDone>, t: Throwable) {

	}


}
