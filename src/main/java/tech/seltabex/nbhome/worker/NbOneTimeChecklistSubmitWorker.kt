/*
 * Submits one locally stored checklist record to the server as a WorkManager job. doWork loads the
 * record named by the TASK_ID input, and upload sends its local image files to NbImageProvider
 * first, replacing their data with the returned public_id. A failed image fails the job before any
 * request is made. The worker then builds an NbSubmitRecordInit and calls submitRecordById for a
 * record with a positive id, or submitRecord otherwise. On success, or on a 4xx reply carrying
 * code 2549, it deletes the local record, posts the reply body on the bus and updates
 * checklistSyncTimestamp; any other outcome returns failure.
 */
package tech.seltabex.nbhome.worker

import android.content.Context
import android.net.Uri

import androidx.annotation.Keep
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters

import retrofit2.Call

import java.io.File
import java.util.Date

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.api.NbGsonProvider
import tech.seltabex.nbcommon.events.done.NbSubmitRecordDone
import tech.seltabex.nbcommon.events.init.NbSubmitRecordInit
import tech.seltabex.nbcommon.events.init.NbSubmitTaskResponse
import tech.seltabex.nbcommon.model.NbResponseElement
import tech.seltabex.nbcommon.model.NbResponses
import tech.seltabex.nbcommon.model.enums.NbElementDataType
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider
import tech.seltabex.nbhome.NbHomeApp
import tech.seltabex.nbhome.api.NbHomeCoreApp
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

@Keep
class NbOneTimeChecklistSubmitWorker(val context: Context, val params: WorkerParameters) :
    Worker(context, params) {
    val NOTICE_ID = "NOTICE_ID"
    val TASK_ID = "TASK_ID"

    override fun doWork(): Result {
        // A missing TASK_ID, or one not stored as a Long, becomes 0L, and the job fails if no task
        // is found for that id.
        val taskId = inputData.keyValueMap[TASK_ID] as? Long ?: 0L
        val task = NbHomeDaoProvider.getTask(taskId)
        if (task != null) return upload(task)
        return Result.failure()
    }

    /**
     * Returns the uploaded public_id, or null if the upload throws or its result has no public_id.
     * The local file is deleted only after a successful upload, so a failed image stays on disk
     * for the next attempt.
     */
    fun imageUploader(url: String): String? {

        try {
            // If the URI has no path, File receives null and throws; the catch below turns this
            // into a null result.
            val file = File(Uri.parse(url).path)
            val map = NbImageProvider.getInstance().upload(file, null)
            if (map.keys.contains("public_id")) {
                file.delete()
                return map["public_id"].toString()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return null
    }


    fun upload(task: NbResponses): Result {
        val items = arrayListOf<NbResponseElement>()
        var imageFailed = false
        // Upload locally stored images first and replace their data with the uploaded id
        task.responses.forEachIndexed { index, nbResponseElement ->
            if (nbResponseElement.dataType == NbElementDataType.image_ph.name) {
                // Only data containing "tech.seltabex" is treated as a local file to upload.
                // Other image data passes through unchanged.
                if (nbResponseElement.data.contains("tech.seltabex")) {
                    val uploadResult = imageUploader(nbResponseElement.data)
                    if (uploadResult != null) {
                        nbResponseElement.data = uploadResult

                        task.responses[index].data = uploadResult
                        // The record is saved after each successful image, so finished uploads are
                        // kept even when a later image in the same record fails.
                        NbHomeDaoProvider.updateResponse(task)
                    } else {
                        imageFailed = true

                    }
                }
            }
            items.add(nbResponseElement)
        }
        task.responses = items
        // Returning here means no submission is sent while any local image is still not uploaded.
        if (imageFailed) return Result.failure()


        val call: Call<NbSubmitRecordDone>
        val isNewSubmission: Boolean

        var status = false

        // If lastModifiedOn is null, the current time is sent instead.
        val submitTask = NbSubmitRecordInit(
            task.noticeId,
            task.communityId,
            -1,
            task.responses.map { res ->
                NbSubmitTaskResponse(
                    res.elementId,
                    res.dataType,
                    res.data
                )
            },
            task.lastModifiedOn?.time ?: Date().time,
            task.id
        )

        // A positive id updates an existing server record, and that call also passes the team id
        // from teamState; otherwise a new record is created.
        if (task.id > 0) {

            isNewSubmission = false

            call = NbHomeCoreApp.instance.noticeService.submitRecordById(
                authorization = NbCommonApp.authToken,
                teamId = NbCommonApp.teamState.getTeamId(context),
                noticeId = task.noticeId,
                recordId = task.id,
                submitTask
            )

        } else {
            isNewSubmission = true


            call = NbHomeCoreApp.instance.noticeService.submitRecord(
                authorization = NbCommonApp.authToken,
                noticeId = task.noticeId,
                submitTask
            )


        }


        try {
            val response = call.execute()
            // An unsuccessful response has no body; its result code comes in the error body.
            val body = response.body() ?: response.errorBody()?.string()
                ?.let { NbGsonProvider.getGson().fromJson(it, NbSubmitRecordDone::class.java) }


            if (response.isSuccessful) {
                status = true

                if (isNewSubmission) {
                    // For a new record, HTTP success is not enough: the reply body's status must
                    // also report success. An update only needs a successful HTTP status.
                    status = body!!.status.isSuccess
                }
            }

            if (status) {
                // The output maps this job's WorkManager id to the submitted record id.
                val output: Data = Data.Builder()
                    .putString(params.id.toString(), task.id.toString())
                    .build()

                // The local copy is removed both by its notice id and by its record id.
                NbHomeDaoProvider.deleteTaskByNoticeId(task.noticeId)
                NbHomeDaoProvider.deleteTask(task.id)

                // The bus post and the LiveData update run on the main thread, not on the worker
                // thread.
                NbCommonApp.appExecutors.mainThread().execute {
                    NbCommonApp.bus.post(body)
                    NbHomeApp.checklistSyncTimestamp.postValue(Date().time)


                }

                return Result.success(output)

            } else {
                // The server rejected this record permanently, so drop it locally
                if (response.code() in 400..499 && body?.code == 2549) {
                    NbCommonApp.appExecutors.mainThread().execute {
                        NbCommonApp.bus.post(body)
                        NbHomeApp.checklistSyncTimestamp.postValue(Date().time)


                    }

                    NbHomeDaoProvider.deleteTaskByNoticeId(task.noticeId)
                    NbHomeDaoProvider.deleteTask(task.id)


                    return Result.success()

                }

                // Any other rejection keeps the local record, so syncAllOnce can enqueue it again
                // later.
                return Result.failure()

            }
        } catch (exception: Exception) {
            // Network and parsing exceptions also fail the job and leave the stored record
            // unchanged.
            return Result.failure()

        }


    }
}
