/*
 * Turns a community invite response into a bus event posted from the core handler. A successful
 * body gets the contact list and index from the init event before it is posted. An unsuccessful
 * one posts NbApiCallFails with the HTTP code, and both branches call apiCallDone.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbCommunityInviteDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbCommunityInviteInit

class InviteToTeamCallback(private val inviteInit: NbCommunityInviteInit) : Callback<NbCommunityInviteDone> {

    override fun onResponse(call: Call<NbCommunityInviteDone>, response: Response<NbCommunityInviteDone>) {
        val body = response.body()
        if (response.isSuccessful && body != null && body.status.isSuccess) {
            body.contactList = inviteInit.contactList
            body.contactListIndex = inviteInit.contactListIndex
            NbCommonCoreApp.handler.post(InviteToTeamDoneRunnable(body))
            NbCommonApp.apiCallDone()
        } else {
            NbCommonApp.apiCallFailed(call, response)
            NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(NbApiCallFails(response.raw().code, inviteInit)) }
            NbCommonApp.apiCallDone()
        }
    }

    override fun onFailure(call: Call<NbCommunityInviteDone>, t: Throwable) {
        // A network failure has no HTTP response, so the fail event uses code 0, and apiCallDone
        // is not called on this path.
        NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(NbApiCallFails(0, inviteInit)) }
    }

}
