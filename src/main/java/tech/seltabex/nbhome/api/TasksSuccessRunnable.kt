/*
 * Posts the NbTasksDone result on the app bus of the given TasksCallback, and posts nothing if bus
 * is null.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.events.done.NbTasksDone

class TasksSuccessRunnable(
    private val callback: TasksCallback,
    private val done: NbTasksDone
) : Runnable {
    override fun run() {
        callback.app.bus?.post(done)
    }
}
