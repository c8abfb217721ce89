package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbPostCommentDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.fails.NbPostCommentFail
import tech.seltabex.nbcommon.events.init.NbPostCommentInit
import tech.seltabex.nbhome.R
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

/**
 * Handles the reply to posting a comment; results reach the bus through app.handler.
 */
class PostCommentCallback(val app: NbHomeCoreApp, val comment: NbPostCommentInit) : Callback<NbPostCommentDone> {

	override fun onResponse(call: Call<NbPostCommentDone?>, response: Response<NbPostCommentDone?>) {

		val body = response.body()
		// Needs a 2xx status, a body and body.status success; otherwise nothing is stored locally.
		if (response.isSuccessful && body != null && body.status.isSuccess) {

			// Ok. Comment saved on Web server. So let's do the local operations.
			NbHomeDaoProvider.addComment(comment.id, body.comment)

			// The comment is added locally on this callback's thread before the event is posted.
			app.handler?.post(PostCommentSuccessRunnable(this, body))

			NbCommonApp.apiCallDone()
		} else { // no body or not success
			NbCommonApp.apiCallFailed(call, response)

			app.handler?.post(PostCommentFailureRunnable(this, response))

			// Runs in both branches, even when handler is null and nothing is posted.
			NbCommonApp.apiCallDone()
		}
	}

	/**
	 * Invoked when a network exception occurred talking to the server or when an unexpected
	 * exception occurred creating the request or processing the response.
	 */
	override fun onFailure(call: Call<NbPostCommentDone?>, t: Throwable) {
		app.handler?.post {
			app.bus.post(NbApiCallFails(0, comment))
			app.bus.post(NbPostCommentFail(NbCommonApp.application.getString(R.string.message_no_internet_connection)))
		}
	}

} // end PostCommentCallback
