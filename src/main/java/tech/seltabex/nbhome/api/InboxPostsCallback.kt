/*
 * Handles the server's reply to an inbox posts request. A 2xx reply with a body has its notice
 * posts and their responses stored, and the body is then posted to the bus on the handler thread.
 * Any other reply is reported as a failed call, and an NbApiCallFails carrying the original
 * request is posted instead. apiCallDone runs after either branch.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbOlderPostDoneWithResponses
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbInboxPostInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

internal class InboxPostsCallback(private val core: NbHomeCoreApp, private val inboxInit: NbInboxPostInit) : Callback<NbOlderPostDoneWithResponses> {

	//region on api call done

	override fun onResponse(call: Call<NbOlderPostDoneWithResponses>, response: Response<NbOlderPostDoneWithResponses>) {

		// Any code from 200 through 299 counts as success, but a null body still sends the reply
		// to the failure branch.
		if (response.code() in 200..299 && response.body() != null) {
			val body = response.body()

			// An exception while saving is printed and swallowed, so the body is then not posted,
			// while apiCallDone still runs.
			try {
				if (body!!.noticePosts != null && body.noticePosts.size > 0) {
					body.boardId = body.noticePosts[0].boardId

					NbHomeDaoProvider.saveNoticePosts(body.noticePost.boardId, inboxInit.lastSeenId, inboxInit.batchSize, body.noticePosts)
					NbHomeDaoProvider.updateResponsesList(body.responseEntries, body.noticePost.boardId, true)
				}

				if (core.handler != null) core.handler!!.post { if (core.bus != null) { core.bus.post(body) } }
			} catch (e: Exception) {
				e.printStackTrace()
			}

		} else {
			NbCommonApp.apiCallFailed(call, response)
			if (core.handler != null) core.handler!!.post { core.bus.post(NbApiCallFails(response.code(), inboxInit)) }
		}
		NbCommonApp.apiCallDone()
	}

	override fun onFailure(call: Call<NbOlderPostDoneWithResponses>, t: Throwable) {
	}

	//endregion
}
