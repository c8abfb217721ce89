/*
 * Schedules checklist draft submission through WorkManager. periodicSync registers one recurring
 * NbPeriodicChecklistDraftWorker job. syncOne queues a single NbOneTimeChecklistDraftWorker job
 * for one notice, tagged with the notice id. Before queuing, it checks that tag so that at most
 * one queued or running job exists per notice.
 */
package tech.seltabex.nbhome.worker.draft

import android.content.Context
import androidx.annotation.Keep
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

@Keep
class NbDraftChecklist(val context: Context, val teamId: Long) {

    companion object {
        val CHECKLIST_DRAFT_PERIODIC = "CHECKLIST_DRAFT_PERIODIC"
        val CHECKLIST_DRAFT_ONCE = "CHECKLIST_DRAFT_ONCE"
        val IMAGE_UPLOAD = "IMAGE_UPLOAD"

        val TEAM_ID = "TEAM_ID"
        val NOTICE_ID = "NOTICE_ID"
    }

    fun periodicSync() {
        val constraints: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val periodicRequest = PeriodicWorkRequestBuilder<NbPeriodicChecklistDraftWorker>(
            30, TimeUnit.MINUTES
        )
            .setConstraints(constraints)
            .addTag(CHECKLIST_DRAFT_PERIODIC)
            .build()

        // With a fixed unique name and REPLACE, each call cancels the existing schedule and starts
        // a new one, so repeated calls never stack up periodic jobs.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "DRAFT_SUBMIT_PERIODIC",
            ExistingPeriodicWorkPolicy.REPLACE,
            periodicRequest
        )
    }

    fun syncOne(noticeId: Long) {
        // Nothing to do if a sync for this notice is already queued or running
        WorkManager.getInstance(context)
            .getWorkInfosByTag(noticeId.toString())
            .get()
            .forEach {
                // Finished, failed, cancelled or blocked jobs do not count. For example, notice 42
                // whose last job failed gets a new job tagged "42".
                if ((listOf(WorkInfo.State.RUNNING, WorkInfo.State.ENQUEUED).contains(it.state)) &&
                    it.tags.contains(noticeId.toString())) {
                    return
                }
            }

        // The key matches the worker's NOTICE_ID. The value is stored as a Long, which the
        // worker's cast expects. Unlike the periodic request, no network constraint is set.
        val data = Data.Builder()
            .putAll(mapOf(NOTICE_ID to noticeId))
            .build()

        val workRequest = OneTimeWorkRequestBuilder<NbOneTimeChecklistDraftWorker>()
            .setInputData(data)
            .addTag(noticeId.toString())
            .addTag(CHECKLIST_DRAFT_ONCE)
            .build()

        WorkManager.getInstance(context).enqueue(workRequest)
    }
}
