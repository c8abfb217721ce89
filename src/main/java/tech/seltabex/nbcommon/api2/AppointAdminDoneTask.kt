/*
 * Posts the finished admin-appointment result to the shared event bus.
 */
package tech.seltabex.nbcommon.api2

import tech.seltabex.nbcommon.events.done.NbMakeAdminDone

internal class AppointAdminDoneTask(private val done: NbMakeAdminDone) : Runnable {
  override fun run() {
    NbCommonCoreApp.bus.post(done)
  }

}
