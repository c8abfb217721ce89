/*
 * Uploads local image answers of a task submission, puts the returned URL in place of each, then
 * sends the submission with SubmitTaskCallback.
 */
package tech.seltabex.nbhome.api

import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.events.init.NbSubmitTaskInit
import tech.seltabex.nbcommon.model.enums.NbElementDataType

class SubmitTaskInitRunnable(val app: NbHomeCoreApp, val init: NbSubmitTaskInit) : Runnable {

	override fun run() {

		for (response in init.responses) {

			if (response.dataType == NbElementDataType.image_ph.name) {

				// Only image_ph responses whose data contains the package string are uploaded; all
				// others pass unchanged.
				if (response.data?.contains("tech.seltabex") == true) {// Uploading image

					val downloadUrl = app.imageUploader(response.data)

					// On null, data keeps its local value and is submitted as is.
					if (downloadUrl != null) {

						response.data = downloadUrl

						NbHelper.showAshrafLog("Image uploaded successfully")
					}
				}
			}
		}

		// The request is sent after the loop, so each upload has returned first.
		app.nbHomeService.submitTask(init.postId, init).enqueue(SubmitTaskCallback(this))
	}
}
