package tech.seltabex.nbcommon.api2

import o.d_2
import o.f_2
import o.x

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetCommunityOpenInviteDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbGetCommunityOpenInviteInit

/**
 * communityId comes from the caller because the invite list is saved under it; it is not read from
 * the response.
 */
class CommunityOpenInviteCallback(private val communityId: Long, private val openInviteInit: NbGetCommunityOpenInviteInit) : f_2<NbGetCommunityOpenInviteDone?> {
    override fun onResponse(call: d_2<NbGetCommunityOpenInviteDone?>, response: x<NbGetCommunityOpenInviteDone?>) {
        val body: NbGetCommunityOpenInviteDone? = response.b
        if (response.a() && body != null && body.status!!.isSuccess) {
            NbCommonCoreApp.saveInviteList(body.invitations, communityId, 0)
            NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(body) }
            NbCommonApp.apiCallDone()
            return
        }
        NbCommonApp.apiCallFailed(call, response)
        // The failure event carries openInviteInit so the failed request can be matched to its
        // init event.
        NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(NbApiCallFails(response.a.q, openInviteInit)) }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: d_2<NbGetCommunityOpenInviteDone?>, t: Throwable) {
    }
}
