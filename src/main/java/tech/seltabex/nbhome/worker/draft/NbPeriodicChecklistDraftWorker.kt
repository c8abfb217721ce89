/*
 * Sends stored checklist drafts to the server on each periodic run. doWork first initialises
 * NbCommonApp on the main thread when the stored build type is TIGHT_SDK. It then passes each task
 * returned by getAllPendingDraftTasks for "RECORD" to upload, one at a time. upload follows the
 * same steps as the one-time worker: local images go to the image provider and are replaced by
 * their public ids, the draft is posted, and a successful reply is stored with draftSyncPending
 * cleared.
 */
package tech.seltabex.nbhome.worker.draft

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.File
import java.util.concurrent.CountDownLatch
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.api.NbGsonProvider
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.events.init.NbSubmitRecordInit
import tech.seltabex.nbcommon.events.init.NbSubmitTaskResponse
import tech.seltabex.nbcommon.model.NbResponses
import tech.seltabex.nbcommon.model.enums.NbBuildType
import tech.seltabex.nbcommon.model.enums.NbElementDataType
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider
import tech.seltabex.nbhome.api.NbHomeCoreApp
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

@Keep
class NbPeriodicChecklistDraftWorker(
    val context: Context,
    val parameters: WorkerParameters
) : Worker(context, parameters) {
    override fun doWork(): Result {
        val buildType: NbBuildType? = NbSharedPreferenceProvider.readBuildType(context)

        // Initialization is posted to the main thread and awaited, so the uploads below start
        // only after it has run.
        if (buildType != null && buildType == NbBuildType.TIGHT_SDK) {
            // The latch holds this worker thread until the posted initialisation has counted down.
            // With no stored build type or any other type, this step is skipped.
            val initDone = CountDownLatch(1)
            Handler(Looper.getMainLooper()).post {
                if (context is Application) {
                    NbCommonApp.initialize(context, buildType)
                } else {
                    NbCommonApp.initialize(context, buildType)
                }
                initDone.countDown()
            }
            initDone.await()
        }

        // A task whose upload returns failure does not stop the loop. The results are discarded,
        // and doWork reports success whatever happened to each task.
        NbHomeDaoProvider.getAllPendingDraftTasks("RECORD").map {
            upload(it)
        }

        return Result.success()
    }

    /**
     * Returns the public id of the uploaded image and deletes the local file. Returns null when
     * the result has no id or when the upload or file handling throws, including a URI without a
     * path.
     */
    fun imageUploader(url: String): String? {
        try {
            Uri.parse(url).path.let {
                val file = File(it)
                val result = NbImageProvider.getInstance().upload(file, null)
                return if (result.keys.contains("public_id")) {
                    file.delete()
                    result["public_id"].toString()
                } else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }


    fun upload(task: NbResponses): Result {
        try {
            // The try around the image phase turns any exception there, including one from
            // setTask, into failure before anything is sent.
            var failed = false

            // Local images are uploaded first; the draft is only sent when all of them succeeded
            task.responses.mapIndexed { index, element ->
                if (element.dataType == NbElementDataType.image_ph.name) {
                    // Only image values containing this string count as local file URIs; all
                    // others are sent unchanged.
                    if (element.data.contains("tech.seltabex")) {
                        element.data.also { imageUri ->
                            val uploadedId = imageUploader(imageUri)
                            if (uploadedId == null) {
                                // Remaining images are still tried after a failure, and each
                                // success is saved at once through setTask, so ids already fetched
                                // survive a failed run.
                                failed = true
                            } else {
                                element.data = uploadedId
                                task.responses.get(index).data = uploadedId
                                NbHomeDaoProvider.setTask(task)
                            }
                        }
                    }
                }

                element
            }.let {
                task.responses = it
            }

            if (failed) {
                return Result.failure()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.failure()
        }

        val submitRecordInit: NbSubmitRecordInit = task.responses.map {
            NbSubmitTaskResponse(
                elementId = it.elementId,
                dataType = it.dataType,
                data = it.data)
        }.run {
            NbSubmitRecordInit(
                    task.noticeId,
                    task.communityId,
                    -1,
                    this,
                    task.lastModifiedOn.time,
                    task.id
            )
        }

        // A positive task id selects the by-id save; 0 or a negative id uses the plain save call.
        val api = if (task.id > 0) {
            NbHomeCoreApp.instance.noticeService.saveChecklistAsDraftById(
                NbCommonApp.authToken, task.id, submitRecordInit)
        } else {
            NbHomeCoreApp.instance.noticeService.saveChecklistAsDraft(NbCommonApp.authToken,
                submitRecordInit)
        }

        try {
            api.execute()
                .takeIf { it.isSuccessful }
                ?.body()
                ?.let {
                    // The body is mapped to NbResponses by a JSON round trip through Gson.
                    NbGsonProvider.getGson().fromJson(
                        NbGsonProvider.getGson().toJson(it),
                        NbResponses::class.java
                    )
                }
                ?.let {
                    // The server copy replaces the local record only if a local draft with
                    // non-empty responses still exists for the notice.
                    NbHomeDaoProvider.getDraftResponsesWithNoticeId(context, it.noticeId)?.run {
                        if (responses.isNullOrEmpty())
                            null
                        else
                            this
                    }?.let { _ ->
                        it.also { it.draftSyncPending = false }
                    }?.run {
                        NbHomeDaoProvider.updateResponse(this)
                    }
                }
        } catch (e: Exception) {
            // Only exceptions give failure. An unsuccessful HTTP status stores nothing and still
            // returns success.
            return Result.failure()
        }

        return Result.success()
    }
}
