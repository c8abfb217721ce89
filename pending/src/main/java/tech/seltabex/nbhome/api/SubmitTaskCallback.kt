package tech.seltabex.nbhome.api

import o.d_2
import o.f_2
import o.x

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbSubmitTaskDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

/**
 * Success needs a() true, a non-null done and done.status.isSuccess; anything else posts
 * NbApiCallFails carrying the original init.
 */
class SubmitTaskCallback(private val runnable: SubmitTaskInitRunnable) : f_2<NbSubmitTaskDone> {

	override fun onResponse(call: d_2<NbSubmitTaskDone>, response: x<NbSubmitTaskDone>) {

		val done = response.b

		if (response.a() && done != null && done.status.isSuccess) {

			// Bus events go through app.handler rather than the thread running this callback.
			runnable.app.handler.post { runnable.app.bus.post(done) }

			NbCommonApp.apiCallDone()
		} else {

			NbCommonApp.apiCallFailed(call, response)

			runnable.app.handler.post {
				runnable.app.bus.post(NbApiCallFails(response.a.q, runnable.init))
			}

			NbCommonApp.apiCallDone()

		}
	}

	override fun onFailure(call: d_2<NbSubmitTaskDone>, t: Throwable) {

		runnable.app.handler.post { runnable.app.bus.post(NbSubmitTaskDone()) }

	}
}
