/*
 * Runs the shared logout, NbCommonApp.logoutFromBroadcast, in a one-time WorkManager job.
 * startWorker enqueues a new request on every call, and doWork reports success unless the logout
 * throws.
 */
package tech.seltabex.nbcommon.worker

import android.content.Context

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters

import tech.seltabex.nbcommon.NbCommonApp

class NbSdkLogoutWorker(appContext: Context, params: WorkerParameters) :
    Worker(appContext, params) {

    companion object {
        fun startWorker(context: Context) {
            val logoutRequest: WorkRequest =
                OneTimeWorkRequest.Builder(NbSdkLogoutWorker::class.java).build()
            WorkManager.getInstance(context).enqueue(logoutRequest)
        }
    }

    override fun doWork(): Result {
        return try {
            NbCommonApp.logoutFromBroadcast()
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed result ends this request without a retry.
            Result.failure()
        }
    }
}
