/*
 * Runs as a JobDispatcher job that posts an `NbNotificationAuditInit` event on the shared Otto
 * bus, handing the audit work to whichever subscriber handles that event.
 */
package tech.seltabex.nbcommon.notification

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

import tech.seltabex.nbcommon.NbBusProvider
import tech.seltabex.nbcommon.events.init.NbNotificationAuditInit

class NbNotificationAuditService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        val bus = NbBusProvider.getInstance()
        bus.register(this)
        bus.post(
            NbNotificationAuditInit()
        )
        // Returning false reports that no work is still running, so the job is treated as finished
        // as soon as the event is posted.
        return false
    }

    override fun onStopJob(params: JobParameters): Boolean {
        val bus = NbBusProvider.getInstance()
        bus.unregister(this)
        return false
    }
}
