/*
 * Forwards the unmute-board reply to the bus, posting the done event on success and NbApiCallFails
 * with the init otherwise.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbUnMuteBoardDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbUnMuteBoardInit

class UnmuteBoardCallback(private val app: NbHomeCoreApp, private val init: NbUnMuteBoardInit) : Callback<NbUnMuteBoardDone> {

	override fun onResponse(call: Call<NbUnMuteBoardDone>, response: Response<NbUnMuteBoardDone>) {

		val done = response.body()

		if (response.isSuccessful && done != null && done.status.isSuccess) {

			// With ?. on handler, a null handler means nothing is posted, yet apiCallDone still
			// runs.
			app.handler?.post { app.bus?.post(done) }

			NbCommonApp.apiCallDone()
		} else {

			NbCommonApp.apiCallFailed(call, response)

			// The failure event carries the raw HTTP code, for example 404, with the original init
			// so subscribers can match it.
			app.handler?.post { app.bus.post(NbApiCallFails(response.raw().code, init)) }

			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: Call<NbUnMuteBoardDone>, t: Throwable) {

		// Code 0 marks that no response arrived.
		app.handler?.post { app.bus.post(NbApiCallFails(0, init)) }

	}


}
