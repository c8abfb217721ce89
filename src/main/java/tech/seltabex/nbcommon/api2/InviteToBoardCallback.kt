/*
 * Turns a board invite response into a bus event posted from the core handler. A successful body
 * gets the contact list and its index copied from the init event, so the posted event carries the
 * contacts the request was made for. Any other response posts NbApiCallFails with the HTTP code.
 * apiCallDone runs in both branches, but a network failure triggers nothing.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbBoardInviteDone
import tech.seltabex.nbcommon.events.done.NbBoardInviteInit
import tech.seltabex.nbcommon.events.fails.NbApiCallFails

class InviteToBoardCallback(private val inviteInit: NbBoardInviteInit) : Callback<NbBoardInviteDone> {

    override fun onResponse(call: Call<NbBoardInviteDone>, response: Response<NbBoardInviteDone>) {
        val body = response.body()
        if (response.isSuccessful && body != null && body.status.isSuccess) {
            body.contactList = inviteInit.contactList
            body.contactListIndex = inviteInit.contactListIndex
            NbCommonCoreApp.handler.post(InviteToBoardDoneRunnable(body))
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
