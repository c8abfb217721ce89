/*
 * Handles the reply to an open-invitation request for a board. The team and board ids are captured
 * when the callback is built. A successful reply's invitations are saved under those ids before
 * GetBoardOpenInviteDoneRunnable is queued. Other replies are reported through apiCallFailed and
 * GetBoardOpenInviteFailRunnable, and transport failures post NbApiCallFails with code 0.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetBoardOpenInviteDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbGetBoardOpenInviteInit
import tech.seltabex.nbcommon.repository.NbCommonDao

internal class GetBoardOpenInviteCallback(
    val app: NbHomeCoreApp,
    val initData: NbGetBoardOpenInviteInit
) : Callback<NbGetBoardOpenInviteDone> {

    /**
     * Evaluated once at construction, so a team switch before the reply arrives does not change
     * it.
     */
    private val requestTeamId = NbCommonApp.teamState.getTeamId(NbCommonApp.application)
    /**
     * Copied from app.boardId at construction for the same reason.
     */
    private val requestBoardId = app.boardId

    override fun onFailure(call: Call<NbGetBoardOpenInviteDone>, t: Throwable) {
        app.handler?.post { app.bus.post(NbApiCallFails(0, initData)) }
    }

    override fun onResponse(call: Call<NbGetBoardOpenInviteDone>, response: Response<NbGetBoardOpenInviteDone>) {
        val done = response.body()
        if (response.isSuccessful && done != null && done.status.isSuccess) {
            // Invitations are stored under the team id and board id read when the request
            // was sent, not when the reply arrives.
            NbCommonDao.saveInvitations(done.invitations,
                                        requestTeamId,
                                        requestBoardId)
            app.handler?.post(GetBoardOpenInviteDoneRunnable(this, done))
            NbCommonApp.apiCallDone()
            return

        }
        NbCommonApp.apiCallFailed(call, response)
        app.handler?.post(GetBoardOpenInviteFailRunnable(this, response))
        NbCommonApp.apiCallDone()

    }

}
