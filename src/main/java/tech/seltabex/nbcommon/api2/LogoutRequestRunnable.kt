/*
 * Sends the logout request with the current auth token and ignores its result.
 */
package tech.seltabex.nbcommon.api2

object LogoutRequestRunnable : Runnable {
    override fun run() {
        NbCommonCoreApp.nbCommonService.logout(NbCommonCoreApp.authToken).enqueue(LogoutCallback())
    }
}
