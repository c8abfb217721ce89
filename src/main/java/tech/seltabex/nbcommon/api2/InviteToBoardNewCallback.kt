/*
 * Handles the board invite call whose init event carries one index rather than a contact list. On
 * success that index is appended to the body's contactListIndex before the body is posted from the
 * core handler. Other responses post NbApiCallFails with the HTTP code. apiCallDone runs after
 * either branch, while a network failure does nothing.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbBoardInviteDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbBoardInviteInitNew

class InviteToBoardNewCallback(private val inviteInit: NbBoardInviteInitNew) : Callback<NbBoardInviteDone> {

    override fun onResponse(call: Call<NbBoardInviteDone>, response: Response<NbBoardInviteDone>) {
        val body = response.body()
        if (response.isSuccessful && body != null && body.status.isSuccess) {
            // The append needs contactListIndex to be a mutable list already present on the body.
            body.contactListIndex.add(inviteInit.index)
            NbCommonCoreApp.handler.post(InviteToBoardNewDoneRunnable(body))
            NbCommonApp.apiCallDone()
        } else {
            NbCommonApp.apiCallFailed(call, response)
            NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(NbApiCallFails(response.raw().code, inviteInit)) }
            NbCommonApp.apiCallDone()
        }
    }

    override fun onFailure(call: Call<NbBoardInviteDone>, t: Throwable) {
    }

}
