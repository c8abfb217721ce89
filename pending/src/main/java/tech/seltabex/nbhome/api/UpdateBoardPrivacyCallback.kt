package tech.seltabex.nbhome.api

import o.d_2
import o.f_2
import o.x

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbUpdateVisibilityDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbUpdateVisibilityInit

/**
 * On success the board id is written before done is posted; a failed response leaves it unwritten.
 */
class UpdateBoardPrivacyCallback(private val app: NbHomeCoreApp, private val privacyInit: NbUpdateVisibilityInit) : f_2<NbUpdateVisibilityDone> {

	override fun onResponse(call: d_2<NbUpdateVisibilityDone>, response: x<NbUpdateVisibilityDone>) {

		val done = response.b

		if (response.a() && done != null && done.status.isSuccess) {

			// The value is the app's current boardId, not one taken from done or privacyInit.
			app.writeBoardId(app.boardId)

			app.handler?.post { app.bus?.post(done) }

			NbCommonApp.apiCallDone()
		} else {

			NbCommonApp.apiCallFailed(call, response)

			app.handler?.post { app.bus.post(NbApiCallFails(response.a.q, privacyInit)) }

			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: d_2<NbUpdateVisibilityDone>, t: Throwable) {

	}
}
