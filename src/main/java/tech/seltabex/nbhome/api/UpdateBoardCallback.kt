/*
 * Applies an update-board reply: on success the returned board is saved through NbCommonDao before
 * the done event goes out; otherwise NbApiCallFails with the init is posted.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbUpdateBoardDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbUpdateBoardInit
import tech.seltabex.nbcommon.repository.NbCommonDao

class UpdateBoardCallback(private val app: NbHomeCoreApp, private val init: NbUpdateBoardInit) : Callback<NbUpdateBoardDone> {

	override fun onResponse(call: Call<NbUpdateBoardDone>, response: Response<NbUpdateBoardDone>) {

		val done = response.body()

		if (response.isSuccessful && done != null && done.status.isSuccess) {

			// The board is saved inside onResponse itself, not in the handler post, so it is
			// stored before subscribers receive done.
			NbCommonDao.saveBoard(NbCommonApp.application, done.board)

			app.handler?.post { app.bus?.post(done) }

			NbCommonApp.apiCallDone()
		} else {

			NbCommonApp.apiCallFailed(call, response)

			// The raw code, for example 403, comes with the init; a 200 with a failing status
			// yields 200.
			app.handler?.post { app.bus.post(NbApiCallFails(response.raw().code, init)) }

			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: Call<NbUpdateBoardDone>, t: Throwable) {

		// With no response, the code is 0 and the stored board is left unchanged.
		app.handler?.post { app.bus.post(NbApiCallFails(0, init)) }
	}
}
