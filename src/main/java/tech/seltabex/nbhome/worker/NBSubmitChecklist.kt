/*
 * Schedules checklist submission through WorkManager: one periodic job every 30 minutes that needs
 * a network connection, and one-time jobs for single stored tasks. syncAllOnce reads the records
 * waiting for submission from the DAO and passes each id to syncOneWithtaskId. That method tags
 * each request with the task id, so a later call can find a job that is still queued or running
 * and skip it. The companion keys are the tag names and input-data keys shared with the workers.
 */
package tech.seltabex.nbhome.worker

import android.content.Context

import androidx.annotation.Keep
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

import tech.seltabex.nbcommon.model.NbResponses
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

@Keep
class NBSubmitChecklist(val context: Context, val teamId: Long) {

    companion object {
        val CHECKLIST_SUBMIT_PERIODIC = "CHECKLIST_SUBMIT_PERIODIC"
        val CHECKLIST_SUBMIT_ONCE = "CHECKLIST_SUBMIT_ONCE"
        val IMAGE_UPLOAD = "IMAGE_UPLOAD"

        val TEAM_ID = "TEAM_ID"
        val NOTICE_ID = "NOTICE_ID"
        val TASK_ID = "TASK_ID"
    }

    /**
     * With the REPLACE policy, each call cancels any periodic work already queued under this
     * unique name and starts the 30-minute schedule again.
     */
    fun periodicSync() {
        val constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val request =
            PeriodicWorkRequestBuilder<NbPeriodicChecklistSubmitWorker>(30, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .addTag(CHECKLIST_SUBMIT_PERIODIC)
                .build()

        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(
                CHECKLIST_SUBMIT_PERIODIC,
                ExistingPeriodicWorkPolicy.REPLACE,
                request
            )


    }

    fun syncAllOnce() {
        val all = NbHomeDaoProvider.getAllSubmissionPendingChecklist("RECORD")
        // Each pending record's id becomes its own one-time request, so several records are
        // submitted as separate jobs.
        all.forEach { response -> syncOneWithtaskId(response.id) }


    }

    fun syncOneWithtaskId(taskId: Long) {
        // get() blocks the calling thread until WorkManager returns the matching work infos.
        val work = WorkManager.getInstance(context).getWorkInfosByTag(taskId.toString()).get()

        // Skip if a submission for this task is already queued or running
        work.forEach { res ->
            if (res.tags.contains(taskId.toString()) && listOf(
                    WorkInfo.State.RUNNING,
                    WorkInfo.State.ENQUEUED
                ).contains(res.state)
            ) {
                return
            }
        }


        // The worker reads the task id back under this same TASK_ID key.
        val data: Data = Data.Builder().apply {
            putLong(TASK_ID, taskId)
        }.build()

        // The task-id tag is what the duplicate check above searches for, so a task whose last job
        // succeeded, failed or was cancelled can be enqueued again.
        val request: OneTimeWorkRequest = OneTimeWorkRequestBuilder<NbOneTimeChecklistSubmitWorker>()
            .setInputData(data)
            .addTag(taskId.toString())
            .addTag(CHECKLIST_SUBMIT_ONCE)
            .build()

        WorkManager.getInstance(context).enqueue(request)

    }

}
