/*
 * Posts fetched attendance history to the app bus once the handler runs it, after it has been
 * saved.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbGetAttendanceHistoryDone

class AttendanceHistoryDoneRunnable(
    private val callback: AttendanceHistoryCallback,
    private val done: NbGetAttendanceHistoryDone
) : Runnable {

    override fun run() {
        callback.app.bus.post(done)
    }
}
