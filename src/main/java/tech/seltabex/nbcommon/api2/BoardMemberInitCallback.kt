/*
 * Handles the board-member fetch result. On success it stores the returned members, deletes stale
 * ones and posts the response body to the bus through NbCommonCoreApp.handler. On failure it
 * reports the call and posts NbApiCallFails with the HTTP code and the original init event. Both
 * paths finish with NbCommonApp.apiCallDone().
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetBoardMemberDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbGetBoardMemberInit
import tech.seltabex.nbcommon.model.NbBoardMember
import tech.seltabex.nbcommon.repository.NbCommonDao

class BoardMemberInitCallback(private val boardMemberInit: NbGetBoardMemberInit) : Callback<NbGetBoardMemberDone?> {
    override fun onResponse(call: Call<NbGetBoardMemberDone?>, response: Response<NbGetBoardMemberDone?>) {
        val body: NbGetBoardMemberDone? = response.body()
        if (response.isSuccessful && body != null && body.status!!.isSuccess) {
            var deleteList = body.toDelete
            if (deleteList == null) {
                // Without an explicit delete list, remove every stored member missing from the response
                deleteList = ArrayList()
                val repoList: MutableList<NbBoardMember> = NbCommonDao.getBoardMembers(NbCommonCoreApp.boardId)
                // removeAll matches by NbBoardMember equality. For example, stored [A, B, C] and
                // returned [A, C] leave [B], so only B's id is deleted.
                repoList.removeAll(body.members!!)
                for (m in repoList) {
                    deleteList.add(m.id)
                }
            }
            // Saving and deleting happen in one call, before any listener hears of the result, so
            // subscribers read the updated store.
            NbCommonDao.saveBoardMember(body.members, deleteList)
            NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(body) }
            NbCommonApp.apiCallDone()
            return
        }
        NbCommonApp.apiCallFailed(call, response)
        // The init event travels with the failure so subscribers can tell which request failed or
        // reissue it.
        NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(NbApiCallFails(response.raw().code, boardMemberInit)) }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbGetBoardMemberDone?>, t: Throwable) {
    }
}
