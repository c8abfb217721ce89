package tech.seltabex.nbhome.api

import o.x
import o.d_2
import o.f_2
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbNewNoticeDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbNewNoticeInit

/**
 * Reports a created notice on the bus and stores its id as the app's draft id.
 */
class CreateNoticeCallback(private val app: NbHomeCoreApp, private val init: NbNewNoticeInit) : f_2<NbNewNoticeDone> {

	override fun onResponse(call: d_2<NbNewNoticeDone>, response: x<NbNewNoticeDone>) {
		val done = response.b
		if (response.a() && done != null && done.status.isSuccess()) {
			// Set before the event is posted, so subscribers already see the new draft id.
			app.draftId = done.notice.id
			// Copies the request's important flag onto the event before it is posted.
			done.important = init.important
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
					app.bus.post(NbApiCallFails(response.a.q, init))
				}
			})
			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: d_2<NbNewNoticeDone>, t: Throwable) {
	}
}
