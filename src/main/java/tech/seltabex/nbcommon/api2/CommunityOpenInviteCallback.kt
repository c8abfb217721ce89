/*
 * Handles the open-invitation fetch for one community. On success it stores the invitations under
 * the constructor's communityId and posts the body to the bus. On failure it reports the call and
 * posts NbApiCallFails with the HTTP code. Both paths end with apiCallDone().
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetCommunityOpenInviteDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbGetCommunityOpenInviteInit

class CommunityOpenInviteCallback(private val communityId: Long, private val openInviteInit: NbGetCommunityOpenInviteInit) : Callback<NbGetCommunityOpenInviteDone?> {
    override fun onResponse(call: Call<NbGetCommunityOpenInviteDone?>, response: Response<NbGetCommunityOpenInviteDone?>) {
        val body: NbGetCommunityOpenInviteDone? = response.body()
        if (response.isSuccessful && body != null && body.status!!.isSuccess) {
            // The response carries no community id, so the one captured at construction decides
            // where the invitations are filed.
            NbCommonCoreApp.saveInviteList(body.invitations, communityId, 0)
            NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(body) }
            NbCommonApp.apiCallDone()
            return
        }
        NbCommonApp.apiCallFailed(call, response)
        // A rejected or unsuccessful response is reported once to NbCommonApp and once as a bus
        // event.
        NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(NbApiCallFails(response.raw().code, openInviteInit)) }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbGetCommunityOpenInviteDone?>, t: Throwable) {
    }
}
