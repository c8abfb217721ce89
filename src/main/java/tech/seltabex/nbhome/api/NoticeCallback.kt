/*
 * Handles the reply to a notice request. A reply that succeeds, and whose own status also reports
 * success, has its notice saved and the body posted to the bus on the handler thread. Anything
 * else is reported as a failed call, and an NbApiCallFails with the original request is posted.
 * Both branches end with apiCallDone.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetNoticeDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbGetNoticeInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

class NoticeCallback internal constructor(private val core: NbHomeCoreApp, private val noticeInit: NbGetNoticeInit) : Callback<NbGetNoticeDone> {

	//region on api call done

	override fun onResponse(call: Call<NbGetNoticeDone>, response: Response<NbGetNoticeDone>) {

		// HTTP success alone is not enough, because the body's status must also report success.
		if (response.isSuccessful && response.body() != null && response.body()!!.status.isSuccess) {
			val body = response.body()!!
			NbHomeDaoProvider.saveNotice(body.notice)
			if (core.handler != null) core.handler!!.post {
				core.bus.post(body)
			}
			NbCommonApp.apiCallDone()

		} else {
			NbCommonApp.apiCallFailed(call, response)
			if (core.handler != null) core.handler!!.post {
				core.bus.post(NbApiCallFails(response.code(), noticeInit))
			}
			NbCommonApp.apiCallDone()
		}
	}

	override fun onFailure(call: Call<NbGetNoticeDone>, t: Throwable) {

	}

	//endregion
}
