/*
 * Callback for status loads: onComplete receives the response, and onError does nothing unless
 * overridden.
 */
package tech.seltabex.nbtraining

import tech.seltabex.nbtraining.model.CourseStatusResponse

interface NbNoticeboardLmsCallback {

    fun onComplete(response: CourseStatusResponse)

    fun onError(message: String) {}
}
