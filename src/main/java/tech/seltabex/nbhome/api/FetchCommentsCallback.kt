/*
 * Handles the reply to a comment fetch for one notice. A successful reply is saved through
 * NbHomeDaoProvider under the request's notice id and start offset, and then
 * FetchCommentsDoneRunnable posts it to the bus through the app handler. Other replies go to
 * apiCallFailed and FetchCommentsFailRunnable.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbFetchCommentsDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbFetchCommentsInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

internal class FetchCommentsCallback(val app: NbHomeCoreApp, val initData: NbFetchCommentsInit) :
    Callback<NbFetchCommentsDone> {

    override fun onResponse(call: Call<NbFetchCommentsDone>, response: Response<NbFetchCommentsDone>) {
        val done = response.body()
        if (response.isSuccessful && done != null && done.status.isSuccess) {
            NbHomeDaoProvider.saveComments(initData.noticeId, initData.start, done.comments)
            app.handler?.post(FetchCommentsDoneRunnable(this, done))
            NbCommonApp.apiCallDone()
            return

        }
        NbCommonApp.apiCallFailed(call, response)
        app.handler?.post(FetchCommentsFailRunnable(this, response))
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbFetchCommentsDone>, t: Throwable) {
        // Code 0 marks a failure with no HTTP response, such as a network error.
        app.handler?.post { app.bus.post(NbApiCallFails(0, initData)) }
    }

}
