/*
 * Handles the reply to a remove-community-member call. If the body has a success status, it saves
 * the returned members and the ids to delete through NbCommonDao, then posts the body on the bus.
 * Otherwise it reports the failure and posts NbApiCallFails with the HTTP code and the original
 * init. Events go through NbCommonCoreApp.handler, and both onResponse paths end with
 * NbCommonApp.apiCallDone.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbRemoveCommunityMemberTeamDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbRemoveCommunityMemberTeamInit
import tech.seltabex.nbcommon.repository.NbCommonDao

class RemoveCommunityMemberCallback(private val init: NbRemoveCommunityMemberTeamInit) : Callback<NbRemoveCommunityMemberTeamDone> {

    override fun onResponse(call: Call<NbRemoveCommunityMemberTeamDone>, response: Response<NbRemoveCommunityMemberTeamDone>) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            if (body.status.isSuccess) {
                var toDelete = body.toDelete
                // If the server sends no toDelete list, only the requested member is deleted,
                // using a list that holds just init.memberId.
                if (toDelete == null) {
                    toDelete = ArrayList()
                    toDelete.add(init.memberId)
                }
                NbCommonDao.saveTeamMember(body.members, toDelete)
                // With a null handler the success event is not posted, though the DAO write above
                // has already happened.
                NbCommonCoreApp.handler?.post {
                    NbCommonCoreApp.bus.post(body)
                }
                NbCommonApp.apiCallDone()
                return
            }
        }
        // Reached on a non-2xx code, a missing body, or a body whose status is not success. In the
        // last case response.code() can still be a 2xx value such as 200.
        NbCommonApp.apiCallFailed(call, response)
        NbCommonCoreApp.handler?.post { NbCommonCoreApp.bus.post(NbApiCallFails(response.code(), init)) }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbRemoveCommunityMemberTeamDone?>, t: Throwable) {
        // There is no response on a network or conversion failure, so the fail event carries code
        // 0.
        NbCommonCoreApp.handler?.post { NbCommonCoreApp.bus.post(NbApiCallFails(0, init)) }
    }
}
