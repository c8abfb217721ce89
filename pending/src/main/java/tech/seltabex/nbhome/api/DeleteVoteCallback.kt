package tech.seltabex.nbhome.api

import o.d_2
import o.f_2
import o.x
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbDeleteVoteDone
import tech.seltabex.nbcommon.events.init.NbDeleteVoteInit

/**
 * The request's vote data is kept so a successful reply can be updated with it.
 */
internal class DeleteVoteCallback(
    val app: NbHomeCoreApp,
    val initData: NbDeleteVoteInit
) : f_2<NbDeleteVoteDone> {

    override fun onFailure(call: d_2<NbDeleteVoteDone>, t: Throwable) {}

    override fun onResponse(call: d_2<NbDeleteVoteDone>, response: x<NbDeleteVoteDone>) {
        val done = response.b
        if (response.a() && done != null && done.status.isSuccess) {
            // This runs before the post, so listeners receive the reply already updated with the
            // request's vote data.
            done.update(initData.voteInit)
            app.handler!!.post(DeleteVoteSuccessRunnable(this, done))
            NbCommonApp.apiCallDone()
            return

        }
        // A failed check or a null body ends here; apiCallDone runs on both branches.
        NbCommonApp.apiCallFailed(call, response)
        app.handler?.post(DeleteVoteFailRunnable(this, response))
        NbCommonApp.apiCallDone()

    }

}
