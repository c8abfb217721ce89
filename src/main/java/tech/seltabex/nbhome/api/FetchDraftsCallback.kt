/*
 * Handles the reply to a paged draft fetch. On success the drafts are written to NbHomeDaoProvider
 * before FetchDraftsDoneRunnable is queued on the app handler. Other replies are reported through
 * apiCallFailed and FetchDraftsFailRunnable, and transport failures post NbApiCallFails with code
 * 0.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbFetchDraftsDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbFetchDraftsInit
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

internal class FetchDraftsCallback(val app: NbHomeCoreApp, val initData: NbFetchDraftsInit) :
    Callback<NbFetchDraftsDone> {
    override fun onFailure(call: Call<NbFetchDraftsDone>, t: Throwable) {
        app.handler?.post { app.bus.post(NbApiCallFails(0, initData)) }
    }

    override fun onResponse(call: Call<NbFetchDraftsDone>, response: Response<NbFetchDraftsDone>) {
        val done = response.body()
        if (response.isSuccessful && done != null && done.status.isSuccess) {
            // The first page replaces the stored drafts
            if (initData.start == 0)
                NbHomeDaoProvider.removeDrafts()

            // For start 20, removeDrafts is skipped and only saveDrafts runs, so the drafts from
            // earlier pages are not cleared.
            NbHomeDaoProvider.saveDrafts(done.notices)
            app.handler?.post(FetchDraftsDoneRunnable(this, done))
            NbCommonApp.apiCallDone()
            return

        }
        NbCommonApp.apiCallFailed(call, response)
        app.handler?.post(FetchDraftsFailRunnable(this, response))
        NbCommonApp.apiCallDone()
    }
}
