package tech.seltabex.nbhome.api

import o.d_2
import o.f_2
import o.x
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbFetchDraftsDone
import tech.seltabex.nbcommon.events.init.NbFetchDraftsInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

internal class FetchDraftsCallback(val app: NbHomeCoreApp, val initData: NbFetchDraftsInit) :
    f_2<NbFetchDraftsDone> {
    override fun onFailure(call: d_2<NbFetchDraftsDone>, t: Throwable) {

    }

    override fun onResponse(call: d_2<NbFetchDraftsDone>, response: x<NbFetchDraftsDone>) {
        val done = response.b
        if (response.a() && done != null && done.status.isSuccess) {
            // The first page replaces the stored drafts
            if (initData.start == 0)
                NbHomeDaoProvider.removeDrafts()

            // When start is not 0, stored drafts are kept and this page adds to them; saving
            // happens before listeners are notified.
            NbHomeDaoProvider.saveDrafts(done.notices)
            app.handler?.post(FetchDraftsDoneRunnable(this, done))
            NbCommonApp.apiCallDone()
            return

        }
        // A failed check or a null body ends here; failure is reported and apiCallDone still runs.
        NbCommonApp.apiCallFailed(call, response)
        app.handler?.post(FetchDraftsFailRunnable(this, response))
        NbCommonApp.apiCallDone()
    }
}
