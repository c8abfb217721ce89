package tech.seltabex.nbhome.api

import o.d_2
import o.f_2
import o.x
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetBoardDone
import tech.seltabex.nbcommon.events.init.NbGetBoardInit
import tech.seltabex.nbcommon.repository.NbCommonDao

internal class GetBoardCallback(
    val app: NbHomeCoreApp,
    val boardInit: NbGetBoardInit
) : f_2<NbGetBoardDone> {

    /**
     * Runs when no reply arrived; the event carries the fixed 500 from GetBoardFailureRunnable.
     */
    override fun onFailure(call: d_2<NbGetBoardDone>, t: Throwable) {
        app.handler!!.post(GetBoardFailureRunnable(this))

    }

    override fun onResponse(call: d_2<NbGetBoardDone>, response: x<NbGetBoardDone>) {
        val done = response.b
        if (response.a() && done != null && done.status.isSuccess) {
            // The board is saved before the event is posted, so subscribers reading the store see
            // it.
            NbCommonDao.saveBoard(NbCommonApp.application, done.board)
            app.handler!!.post(GetBoardDoneRunnable(this, done))
            NbCommonApp.apiCallDone()
            return
        }
        // A failed check or a null body ends here; apiCallDone runs on both branches.
        NbCommonApp.apiCallFailed(call, response)
        app.handler!!.post(GetBoardFailRunnable(this, response))
        NbCommonApp.apiCallDone()

    }

}
