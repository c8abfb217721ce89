/*
 * Turns the result of a task submission call into bus events posted through the app handler, using
 * the runnable that started the call.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbSubmitTaskDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

/**
 * Success needs isSuccessful true, a non-null done and done.status.isSuccess; anything else posts
 * NbApiCallFails carrying the original init.
 */
class SubmitTaskCallback(private val runnable: SubmitTaskInitRunnable) : Callback<NbSubmitTaskDone> {

	override fun onResponse(call: Call<NbSubmitTaskDone>, response: Response<NbSubmitTaskDone>) {

		val done = response.body()

		if (response.isSuccessful && done != null && done.status.isSuccess) {

			// The bus post runs later through the handler, so apiCallDone below can run before
			// subscribers see done.
			runnable.app.handler.post { runnable.app.bus.post(done) }

			NbCommonApp.apiCallDone()
		} else {

			// This branch covers an HTTP error such as 500, and also a 200 whose body is null or
			// whose status is not success.
			NbCommonApp.apiCallFailed(call, response)

			runnable.app.handler.post {
				runnable.app.bus.post(NbApiCallFails(response.raw().code, runnable.init))
			}

			NbCommonApp.apiCallDone()

		}
	}

	override fun onFailure(call: Call<NbSubmitTaskDone>, t: Throwable) {

		// A network or conversion failure gets code 0, and neither apiCallFailed nor apiCallDone
		// is called on this path.
		runnable.app.handler.post { runnable.app.bus.post(NbApiCallFails(0, runnable.init)) }

	}
}
