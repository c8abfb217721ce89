/*
 * Callbacks that a location-tracking presenter calls on its host to report errors, responses and
 * request stages, plus access to the host's Activity. The companion holds the distinct integer
 * codes, 1 through 6, that are passed to these callbacks.
 */
package tech.seltabex.nbhome.board.locationtracking

import android.app.Activity

interface NbLocationTrackingInterface {
    fun errorHandler(type: Int)
    fun responseHandler(response: Int)
    fun preRequest(request: Int)
    fun postRequest(request: Int)
    fun getActivityContext(): Activity

    companion object {
        val LOCATION_TRACKING_STATUS_ON = 1
        val LOCATION_TRACKING_STATUS_OFF = 2
        val LOCATION_TRACKING_REQUEST = 3
        val ERROR_GENERIC = 4
        val LOCATION_TRACKING_MULTI_DEVICE = 5
        val LOCATION_TRACKING_EXCEEDED_DURATION = 6
    }
}
