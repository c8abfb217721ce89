package tech.seltabex.nbhome.api

import o.d_2
import o.f_2
import o.x
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbFetchCommentsDone
import tech.seltabex.nbcommon.events.init.NbFetchCommentsInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

internal class FetchCommentsCallback(val app: NbHomeCoreApp, val initData: NbFetchCommentsInit) :
    f_2<NbFetchCommentsDone> {

    override fun onResponse(call: d_2<NbFetchCommentsDone>, response: x<NbFetchCommentsDone>) {
        val done = response.b
        if (response.a() && done != null && done.status.isSuccess) {
            // Comments are stored under noticeId and start before the event is posted, so
            // subscribers can read them back.
            NbHomeDaoProvider.saveComments(initData.noticeId, initData.start, done.comments)
            app.handler?.post(FetchCommentsDoneRunnable(this, done))
            NbCommonApp.apiCallDone()
            return

        }
        // A failed check or a null body ends here; failure is reported and apiCallDone still runs.
        NbCommonApp.apiCallFailed(call, response)
        app.handler?.post(FetchCommentsFailRunnable(this, response))
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: d_2<NbFetchCommentsDone>, t: Throwable) {

    }

}
