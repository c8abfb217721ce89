/*
 * Applies a team members response for one community to the local store, then announces completion
 * from the core handler. On success it saves the returned members. It deletes the ids the server
 * listed or, when none were listed, every stored member missing from the response. Any other
 * response reports its HTTP code along with the original init event. Both branches end with
 * apiCallDone, while a network failure does nothing.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetTeamMembersDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbGetTeamMembersInit
import tech.seltabex.nbcommon.model.NbTeamMember
import tech.seltabex.nbcommon.repository.NbCommonDao

class GetTeamMembersCallback(private val communityId: Long, private val init: NbGetTeamMembersInit) : Callback<NbGetTeamMembersDone> {

    override fun onResponse(call: Call<NbGetTeamMembersDone>, response: Response<NbGetTeamMembersDone>) {
        val body = response.body()
        if (response.isSuccessful && body != null && body.status.isSuccess) {
            var toDelete: MutableList<Long>? = body.toDelete
            if (toDelete == null) {
                // no deletion list sent: delete the stored members missing from the response
                toDelete = ArrayList()
                val teamMembers: MutableList<NbTeamMember> = NbCommonDao.getTeamMembers(communityId)
                // removeAll relies on NbTeamMember equality: if the stored members are 1, 2 and 3
                // and the response holds equal objects for 2 and 3, only 1 is queued for deletion.
                teamMembers.removeAll(body.members)
                teamMembers.forEach { toDelete!!.add(it.id) }
            }
            NbCommonDao.saveTeamMember(body.members, toDelete)
            NbCommonCoreApp.handler.post(TeamMembersDoneRunnable)
            NbCommonApp.apiCallDone()
        } else {
            NbCommonApp.apiCallFailed(call, response)
            NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(NbApiCallFails(response.raw().code, init)) }
            NbCommonApp.apiCallDone()
        }
    }

    override fun onFailure(call: Call<NbGetTeamMembersDone>, t: Throwable) {
    }

}
