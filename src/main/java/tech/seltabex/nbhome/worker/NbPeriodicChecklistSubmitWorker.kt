/*
 * Pushes locally stored checklist records to the server as a WorkManager worker. doWork may first
 * initialize the common app on the main thread for TIGHT_SDK builds. It then loads pending
 * "RECORD" entries from the DAO and passes each one to upload. upload replaces local image
 * responses with the public_id returned by imageUploader and saves the task. It then submits
 * through submitRecordById or submitRecord, depending on whether the task id is positive. When the
 * submission succeeds, or fails with a 4xx whose body code is 2549, the stored task rows are
 * deleted and the sync timestamp is refreshed on the main thread.
 */
package tech.seltabex.nbhome.worker

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper

import androidx.annotation.Keep
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters

import java.io.File
import java.util.Date
import java.util.concurrent.CountDownLatch

import retrofit2.Call

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.events.done.NbSubmitRecordDone
import tech.seltabex.nbcommon.events.init.NbSubmitRecordInit
import tech.seltabex.nbcommon.events.init.NbSubmitTaskResponse
import tech.seltabex.nbcommon.model.NbResponses
import tech.seltabex.nbcommon.model.enums.NbBuildType
import tech.seltabex.nbcommon.model.enums.NbElementDataType
import tech.seltabex.nbcommon.model.util.NbApiErrorResponse
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider
import tech.seltabex.nbhome.NbHomeApp
import tech.seltabex.nbhome.api.NbHomeCoreApp
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

@Keep
class NbPeriodicChecklistSubmitWorker (
    val context: Context,
    val parameters: WorkerParameters
) : Worker(context, parameters) {

    /**
     * Turns the URL's path into a File and uploads it. Only when the result has a "public_id" key
     * is the local file deleted and that id returned as a string; a missing key or any exception
     * returns null and leaves the file in place.
     */
    fun imageUploader(url:String) : String? {
        try {
            val uri = Uri.parse(url)
            val fileImage = File(uri.path)

            val uploadV2 =
                NbImageProvider.getInstance().upload(fileImage, null)

            if (uploadV2.keys.contains("public_id")) {
                fileImage.delete()

                return uploadV2["public_id"].toString()
            } else return null

        }catch (e:Exception){
            e.printStackTrace()
            return null
        }
    }

    fun upload(task:NbResponses) : Result {

        //upload images if available
        try {
            // Set when any local image fails to upload, so the record is never sent while it still
            // holds a local path.
            var hasImagePendingToUpload = false
            val updatedResponse = task.responses.mapIndexed { index, it ->

                if (it.dataType == NbElementDataType.image_ph.name) {
                    // Only values with this prefix are treated as local files; any other image
                    // value passes through unchanged.
                    if(it.data.startsWith("tech.seltabex")) {
                        val uploadResult = imageUploader(it.data)

                        if (uploadResult != null) {
                            it.data = uploadResult
                            // updating the task to make sure uploaded images are reflected in DB..
                            task.responses[index].data = uploadResult
                            // Saving after each successful upload means an image already sent is
                            // not uploaded again if a later image in the same task fails.
                            NbHomeDaoProvider.setTask(task)
                        }
                        else hasImagePendingToUpload = true
                    }
                }
                it
            }
            task.responses = updatedResponse

            // Returns before any network request while an image is still pending.
            if(hasImagePendingToUpload) return Result.failure()

        } catch (e: Exception) {
            e.printStackTrace()
            return Result.failure()
        }

        val responses = task.responses.map {
            NbSubmitTaskResponse(it.elementId,it.dataType,it.data)
        }

        var call : Call<NbSubmitRecordDone>?

        val isTaskPreCreated = task.id > 0

        val taskReqModel = NbSubmitRecordInit(task.noticeId,task.communityId,
            -1,responses,task.lastModifiedOn.time,task.id)

        try {
            // A positive id selects submitRecordById, which also carries the team id; otherwise
            // submitRecord is used.
            if(isTaskPreCreated){
                call = NbHomeCoreApp
                    .instance.noticeService.submitRecordById(
                    NbCommonApp.authToken,
                    NbCommonApp.teamState.getTeamId(applicationContext), task.noticeId,
                    task.id,taskReqModel)
            }
            else call = NbHomeCoreApp
                .instance.noticeService.submitRecord(
                    NbCommonApp.authToken,
                    task.noticeId,taskReqModel)

            // Runs the request synchronously on the worker thread.
            val response = call.execute()
            val data = response.body()

            // For submitRecord a successful response also has to report success in its body status
            var finalSuccessResult = response.isSuccessful
            if (!isTaskPreCreated && finalSuccessResult) {
                // If a successful response has no body, the !! throws, and the catch below turns
                // that into a failure.
                finalSuccessResult = response.body()!!.status.isSuccess
            }

            if (finalSuccessResult) {
                NbCommonApp.handler.post {
                    NbCommonApp.bus.post(data)
                }

                // Output data maps this worker's id to the task id.
                val outputMap = hashMapOf<String, Any>(parameters.id.toString() to task.id.toString())
                val outputData = Data.Builder().putAll(outputMap).build()

                //Clearing DB
                NbHomeDaoProvider.deleteTaskByNoticeId(task.noticeId)
                NbHomeDaoProvider.deleteTask(task.id)

                NbCommonApp.handler.post {
                    NbHomeApp.checklistSyncTimestamp.value = Date().time
                }

                return Result.success(outputData)
            }
            else if(response.code() in 400 .. 499 && NbApiErrorResponse.generate(response.errorBody()?.string()).code == 2549){

                // A 4xx whose error body has code 2549 is handled like a finished submission: the
                // rows are deleted and success is returned, but without output data.
                NbCommonApp.handler.post {
                    NbHomeApp.checklistSyncTimestamp.value = Date().time
                }

                //Clearing DB
                NbHomeDaoProvider.deleteTaskByNoticeId(task.noticeId)
                NbHomeDaoProvider.deleteTask(task.id)

                return Result.success()
            }

            else return Result.failure()

        } catch (e: Exception) {
            // Request errors end in a failure result below.
        }

        // Reached only when building, sending or reading the request throws.
        return Result.failure()

    }

    override fun doWork(): Result {

        // A null build type skips initialization entirely.
        val appData = NbSharedPreferenceProvider.readBuildType(context)

        if(appData != null){

            if (appData == NbBuildType.TIGHT_SDK){

                // Initialization is posted to the main thread and awaited, so the uploads below
                // start only after it has run.
                val initDone = CountDownLatch(1)
                // doWork runs off the main thread, so await blocks only the worker while the main
                // looper runs this block.
                Handler(Looper.getMainLooper()).post {
                    when(context){
                        is Application -> NbCommonApp.initialize(context as Application, appData)
                        else -> NbCommonApp.initialize(context, appData)
                    }
                    initDone.countDown()
                }
                initDone.await()
            }
        }

        val recordToBeUploaded = NbHomeDaoProvider.getAllSubmissionPendingChecklist("RECORD")
        // Records are uploaded one after another and their results are not collected. A record
        // that fails stays stored, because only the success branches delete it.
        recordToBeUploaded.map { upload(it) }

        return Result.success()
    }

}
