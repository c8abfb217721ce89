/*
 * Handles a board-list reply for one team. On success the visible boards are saved under teamId,
 * and the reply, stamped with that id, is reposted from the main handler. Any other reply posts a
 * failure event carrying the HTTP code and the request. Both paths call apiCallDone.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetBoardListDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbGetBoardListInit
import tech.seltabex.nbcommon.repository.NbCommonDao

/**
 * teamId is fixed at construction and is the only key used both to store the boards and to stamp
 * the reply.
 */
class GetAllBoardsCallback internal constructor(private val teamId: Long, private val init: NbGetBoardListInit) : Callback<NbGetBoardListDone> {

    override fun onResponse(call: Call<NbGetBoardListDone>, response: Response<NbGetBoardListDone>) {
        val body = response.body()
        if (response.isSuccessful && body != null && body.status.isSuccess) {

            NbCommonDao.saveBoardList(teamId, body.visibleBoards)
            // communityId takes teamId, the team the boards were saved under, even if the
            // selection changed while the call ran.
            body.communityId = teamId
            NbCommonCoreApp.handler!!.post(object:Runnable{
                override fun run() {
                    NbCommonCoreApp.bus.post(body)
                }
            })
            NbCommonApp.apiCallDone()
            return
        }

        // Also reached for an HTTP 200 with a failed status.
        NbCommonApp.apiCallFailed(call, response)
        NbCommonCoreApp.handler!!.post(object : Runnable {
            override fun run() {
                NbCommonCoreApp.bus.post(NbApiCallFails(response.raw().code, init))
            }
        })
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbGetBoardListDone>, t: Throwable) {
    }
}
