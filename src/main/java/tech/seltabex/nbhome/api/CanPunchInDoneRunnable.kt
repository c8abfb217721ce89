/*
 * Posts the attendance-check result to the app bus when the handler runs it.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbCheckAttendanceDone

class CanPunchInDoneRunnable(
    private val callback: CanPunchInCallback,
    private val done: NbCheckAttendanceDone
) : Runnable {

    override fun run() {
        callback.app.bus.post(done)
    }
}
