/*
 * Handles the reply to a notice user-actions request. On success, the returned actions are stored
 * under the requested notice's id and the body is posted to the bus on the handler thread. On
 * failure, the call is reported and an NbApiCallFails carrying the request is posted. apiCallDone
 * runs in both branches.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetNoticeUserActionDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbGetNoticeUserActionInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

class NoticeUserActionsCallback internal constructor(private val core: NbHomeCoreApp, private val userActionsInit: NbGetNoticeUserActionInit) : Callback<NbGetNoticeUserActionDone> {

	//region on api call done

	override fun onResponse(call: Call<NbGetNoticeUserActionDone>, response: Response<NbGetNoticeUserActionDone>) {

		if (response.isSuccessful && response.body() != null && response.body()!!.status.isSuccess) {
			// The actions are keyed by the notice id taken from the request, not from the reply.
			NbHomeDaoProvider.setUserNoticeActions(userActionsInit.noticeId, response.body()!!.userNoticeActions)
			core.handler!!.post { core.bus.post(response.body()) }
			NbCommonApp.apiCallDone()
		} else {
			NbCommonApp.apiCallFailed(call, response)
			if (core.handler != null) core.handler!!.post {
				core.bus.post(NbApiCallFails(response.code(), userActionsInit))
			}
			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: Call<NbGetNoticeUserActionDone>, t: Throwable) {
	}

	//endregion
}
