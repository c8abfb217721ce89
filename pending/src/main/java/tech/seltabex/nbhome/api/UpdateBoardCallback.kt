package tech.seltabex.nbhome.api

import o.d_2
import o.f_2
import o.x

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbUpdateBoardDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbUpdateBoardInit
import tech.seltabex.nbcommon.repository.NbCommonDao

/**
 * On success the board is saved before the event is posted; on failure nothing is saved.
 */
class UpdateBoardCallback(private val app: NbHomeCoreApp, private val init: NbUpdateBoardInit) : f_2<NbUpdateBoardDone> {

	override fun onResponse(call: d_2<NbUpdateBoardDone>, response: x<NbUpdateBoardDone>) {

		val done = response.b

		if (response.a() && done != null && done.status.isSuccess) {

			// The save runs on this thread before handler.post, so it completes before listeners
			// receive done.
			NbCommonDao.saveBoard(NbCommonApp.application, done.board)

			app.handler?.post { app.bus?.post(done) }

			NbCommonApp.apiCallDone()
		} else {

			NbCommonApp.apiCallFailed(call, response)

			app.handler?.post { app.bus.post(NbApiCallFails(response.a.q, init)) }

			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: d_2<NbUpdateBoardDone>, t: Throwable) {

	}
}
