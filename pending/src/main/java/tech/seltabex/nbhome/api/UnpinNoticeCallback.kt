package tech.seltabex.nbhome.api

import o.d_2
import o.f_2
import o.x

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbUnpinDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbUnpinInit

class UnpinNoticeCallback(private val app: NbHomeCoreApp, private val init: NbUnpinInit) : f_2<NbUnpinDone> {

	override fun onResponse(call: d_2<NbUnpinDone>, response: x<NbUnpinDone>) {

		val done = response.b

		if (response.a() && done != null && done.status.isSuccess) {

			// noticeId is copied from the request before posting, so listeners receive the id of
			// the notice they asked to unpin.
			done.noticeId = init.noticeId

			app.handler?.post { app.bus?.post(done) }

			NbCommonApp.apiCallDone()
		} else {

			NbCommonApp.apiCallFailed(call, response)

			app.handler?.post { app.bus.post(NbApiCallFails(response.a.q, init)) }

			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: d_2<NbUnpinDone>, t: Throwable) {

	}


}
