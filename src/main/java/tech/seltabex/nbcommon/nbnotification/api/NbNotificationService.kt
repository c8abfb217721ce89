/*
 * Declares the Retrofit endpoints used by the notification core. markNotification sends a PUT with
 * an Authorization header, the notification id in the path and a JSON body. getNotifications pages
 * the list through offset and limit query parameters and sends no auth header. Both paths start
 * with a slash, so Retrofit resolves them against the host root of the base URL.
 */
package tech.seltabex.nbcommon.nbnotification.api

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.PUT
import retrofit2.http.Query

import tech.seltabex.nbcommon.events.done.NbReadInAppNotificationDone
import tech.seltabex.nbcommon.events.init.NbReadInAppNotificationInitRequest
import tech.seltabex.nbcommon.model.NbInAppNotification

interface NbNotificationService {

    /**
     * Mark a notification
     * as read
     */
    @PUT("/api/v1/app-notification/{notificationId}" )
    fun markNotification(@Header("Authorization") authToken: String,
                          @Path("notificationId") notificationId: Long,
                          @Body postData: NbReadInAppNotificationInitRequest): Call<NbReadInAppNotificationDone>

    /**
     * Get a page of
     * in-app notifications
     */

    @GET("/v3/app-notification" )
    fun getNotifications(@Query("offset") offset: Int,
                         @Query("limit") limit: Int): Call<List<NbInAppNotification>>
}
