/*
 * Sends one checklist draft, picked by the NOTICE_ID input, to the server. doWork loads the stored
 * responses for that notice and passes them to upload. upload first sends each local image to the
 * image provider and replaces its value with the returned public id. It then posts the whole draft
 * to the notice service and, on a successful reply, stores the server's copy with draftSyncPending
 * cleared. If any image upload fails, the draft is not sent.
 */
package tech.seltabex.nbhome.worker.draft

import android.content.Context
import android.net.Uri
import androidx.annotation.Keep
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.File
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.api.NbGsonProvider
import tech.seltabex.nbcommon.events.init.NbSubmitRecordInit
import tech.seltabex.nbcommon.events.init.NbSubmitTaskResponse
import tech.seltabex.nbcommon.model.NbResponses
import tech.seltabex.nbcommon.model.enums.NbElementDataType
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider
import tech.seltabex.nbhome.api.NbHomeCoreApp
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

@Keep
class NbOneTimeChecklistDraftWorker(val context: Context, val params: WorkerParameters)
    : Worker(context, params) {

    val NOTICE_ID = "NOTICE_ID"

    /**
     * Returns the uploaded image's public id and deletes the local file. Returns null when the
     * result has no id or anything throws; a URI without a path makes File throw and so also gives
     * null.
     */
    private fun imageUploader(uri: String): String? {
        try {
            Uri.parse(uri).path.let {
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

    override fun doWork(): Result {
        // A missing or non-Long value falls back to 0, which is then looked up like any other
        // notice id.
        val noticeId = inputData.keyValueMap[NOTICE_ID] as? Long ?: 0L

        NbHomeDaoProvider.getResponsesWithNoticeId(noticeId)?.let {
            upload(it).run {
                return this
            }
        }

        // Reached only when no responses are stored for the notice.
        return Result.failure()
    }

    fun upload(task: NbResponses): Result {
        var failed = false

        // Local images are uploaded first; the draft is only sent when all of them succeeded
        task.responses.mapIndexed { index, element ->
            if (element.dataType == NbElementDataType.image_ph.name) {
                // Only image values containing this string are treated as local file URIs to
                // upload; all others are sent unchanged.
                if (element.data.contains("tech.seltabex")) {
                    element.data.also { imageUri ->
                        val uploadedId = imageUploader(imageUri)
                        if (uploadedId == null) {
                            // The loop continues after a failure, so the remaining images are
                            // still uploaded before the method gives up.
                            failed = true
                        } else {
                            element.data = uploadedId
                            task.responses.get(index).data = uploadedId
                            // Saving after each image keeps the ids already obtained if a later
                            // upload or the submit fails.
                            NbHomeDaoProvider.updateResponse(task)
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

        // A positive task id selects the by-id endpoint; 0 or a negative id uses the plain save
        // call.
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
                    // The body is turned back into NbResponses by serialising it to JSON and
                    // parsing it again.
                    NbGsonProvider.getGson().fromJson(
                        NbGsonProvider.getGson().toJson(it),
                        NbResponses::class.java
                    )
                }
                ?.let {
                    // The server copy overwrites the local record only when a local draft with
                    // non-empty responses still exists for that notice.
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
            // Only a thrown exception fails here. An unsuccessful HTTP status leaves the chain
            // null and still reaches success.
            return Result.failure()
        }

        return Result.success()
    }
}
