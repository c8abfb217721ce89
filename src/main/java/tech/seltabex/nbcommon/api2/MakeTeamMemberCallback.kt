/*
 * Applies a make team member response. On success it saves the returned members, deletes the
 * body's toDelete ids and posts the body from the core handler. Otherwise it posts NbApiCallFails
 * with the HTTP code. apiCallDone ends both branches, and a network failure posts a code 0 fail
 * event without it.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbMakeTeamMemberDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbMakeTeamMemberInit
import tech.seltabex.nbcommon.repository.NbCommonDao

class MakeTeamMemberCallback(private val demoteMod: NbMakeTeamMemberInit) : Callback<NbMakeTeamMemberDone> {

    override
    fun onResponse(call: Call<NbMakeTeamMemberDone>, response: Response<NbMakeTeamMemberDone>) {
        val body = response.body()
        if (response.isSuccessful && body != null && body.status.isSuccess) {
            // Unlike the team members fetch, toDelete is passed on exactly as received, with no
            // fallback computed from the stored members.
            NbCommonDao.saveTeamMember(body.members, body.toDelete)
            // The ?. call skips posting when handler is null, even though the store update above
            // has already happened.
            NbCommonCoreApp.handler?.post(MakeTeamMemberDoneRunnable(body))
            NbCommonApp.apiCallDone()
        } else {
            NbCommonApp.apiCallFailed(call, response)
            NbCommonCoreApp.handler?.post { NbCommonCoreApp.bus.post(NbApiCallFails(response.raw().code, demoteMod)) }
            NbCommonApp.apiCallDone()
        }
    }

    override
    fun onFailure(call: Call<NbMakeTeamMemberDone>, t: Throwable) {
        NbCommonCoreApp.handler?.post { NbCommonCoreApp.bus.post(NbApiCallFails(0, demoteMod)) }
    }

}
