package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbMakeBoardMemberDone

class NbHomeCoreAppMakeBoardMember1OnResponse1(
    val callback: NbHomeCoreAppMakeBoardMember1,
    val done: NbMakeBoardMemberDone
) : Runnable {
    /**
     * Runs on the handler's thread and throws if app.bus is null.
     */
    override fun run() {
        callback.app.bus!!.post(done)
    }
}
