/*
 * Reports an unlike request as bus events: the body itself on success, or NbApiCallFails tied to
 * the NbUnlikeInit that started it.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbUnlikeDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbUnlikeInit

class UnlikeNoticeCallback(private val app: NbHomeCoreApp, private val init: NbUnlikeInit) : Callback<NbUnlikeDone> {

	override fun onResponse(call: Call<NbUnlikeDone>, response: Response<NbUnlikeDone>) {

		val done = response.body()

		// A 2xx reply still counts as a failure if the body is missing or its status is not
		// success.
		if (response.isSuccessful && done != null && done.status.isSuccess) {

			app.handler.post { app.bus.post(done) }

			NbCommonApp.apiCallDone()
		} else {

			NbCommonApp.apiCallFailed(call, response)

			// The code comes from the raw HTTP response, so a 200 with a failing status reports
			// 200.
			app.handler.post { app.bus.post(NbApiCallFails(response.raw().code, init)) }

			// apiCallDone runs on both branches of onResponse, after apiCallFailed on this one.
			NbCommonApp.apiCallDone()
		}
	}

	/**
	 * Posts NbApiCallFails with code 0, as no HTTP response exists; apiCallDone is not called here.
	 */
	override fun onFailure(call: Call<NbUnlikeDone>, t: Throwable) {

		app.handler.post { app.bus.post(NbApiCallFails(0, init)) }

	}
}
