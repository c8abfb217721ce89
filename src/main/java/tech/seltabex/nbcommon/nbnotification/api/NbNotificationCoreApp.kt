/*
 * Answers notification requests from the shared event bus over the network. Each init event starts
 * a Retrofit call that is queued to run asynchronously. On a usable response, the result is
 * written to the local notification store, and a done event is posted back to the bus through the
 * shared handler. initialize has to run before any event can reach these subscribers. A
 * retrofit-changed event rebuilds the service, so later calls use the new client.
 */
package tech.seltabex.nbcommon.nbnotification.api

import android.content.Context
import com.squareup.otto.Subscribe

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.api.NbRetrofitProvider
import tech.seltabex.nbcommon.events.done.NbGetNotificationsDone
import tech.seltabex.nbcommon.events.done.NbReadInAppNotificationDone
import tech.seltabex.nbcommon.events.init.NbDbCleanUpInit
import tech.seltabex.nbcommon.events.init.NbGetNotificationsInit
import tech.seltabex.nbcommon.events.init.NbReadInAppNotificationInit
import tech.seltabex.nbcommon.events.init.NbReadInAppNotificationInitRequest
import tech.seltabex.nbcommon.events.init.NbRetrofitClientChangedInit
import tech.seltabex.nbcommon.model.NbInAppNotification
import tech.seltabex.nbcommon.nbnotification.repository.NbNotificationDaoProvider

object NbNotificationCoreApp {

    /**
     * A var so that updateRetrofitClient can swap in a service built from a new Retrofit instance.
     */
    private var nbNotificationService = NbRetrofitProvider.retrofit.create(NbNotificationService::class.java)
    private val handler = NbCommonApp.handler
    private val bus = NbCommonApp.bus
    /**
     * Keeps repeated initialize calls from registering this object on the bus more than once.
     */
    var isBusRegistered = false

    /**
     * Init the module to subscribe all the bus events
     */
    fun initialize(context: Context) {
        if (!isBusRegistered) {
            bus.register(this)
            isBusRegistered = true
        }
    }

    /**
     * Fetch the in-app notifications
     * for the given offset and limit
     */
    @Subscribe
    fun getInAppNotifications(init: NbGetNotificationsInit) {
        var getNotification = nbNotificationService.getNotifications(
                offset = init.offset, limit = init.limit)
        getNotification.enqueue(object : retrofit2.Callback<List<NbInAppNotification>> {

            override fun onResponse(
                    call: retrofit2.Call<List<NbInAppNotification>>,
                    response: retrofit2.Response<List<NbInAppNotification>>) {

                // The body is read before the check, so a successful response with a null body
                // posts nothing but is still counted as done below.
                val nbInAppNotifications = response.body()
                if (response.isSuccessful && nbInAppNotifications != null) {
                    NbNotificationDaoProvider.addInAppNotifications(nbInAppNotifications)
                    val nbgetNotificationsDone = NbGetNotificationsDone()
                    nbgetNotificationsDone.notificationData = nbInAppNotifications
                    // Posting through the shared handler delivers the done event on the handler's
                    // thread rather than inside the Retrofit callback.
                    handler.post {
                        bus.post(nbgetNotificationsDone)
                    }
                }
                // Runs after every response, whether or not notifications were stored and posted.
                NbCommonApp.apiCallDone()
            }

            override fun onFailure(call: retrofit2.Call<List<NbInAppNotification>>, t: Throwable) {

            }
        })
    }

    /**
     * Mark a notification
     * as read
     */
    @Subscribe
    fun markNotificationsRead(init: NbReadInAppNotificationInit) {
        // The request body carries init.id, while the URL path below uses init.notificationId.
        var postData = NbReadInAppNotificationInitRequest(init.id)
        var markNotification = nbNotificationService.markNotification(
                authToken = NbCommonApp.authToken,
                notificationId = init.notificationId, postData = postData)
        markNotification.enqueue(object : retrofit2.Callback<NbReadInAppNotificationDone> {

            override fun onResponse(call: retrofit2.Call<NbReadInAppNotificationDone>,
                                    response: retrofit2.Response<NbReadInAppNotificationDone>) {
                val done = response.body()
                if (response.isSuccessful && done != null) {
                    // A 2xx reply whose status is not a success is reported through apiCallFailed,
                    // just like an HTTP error.
                    if (done.status.isSuccess) {
                        // The local row is marked read only after the server confirms. The done
                        // event is then stamped with the id so subscribers know which notification
                        // changed.
                        NbNotificationDaoProvider.updateInAppNotifications(init.notificationId, true)
                        done.notificationId = init.notificationId
                        handler.post {
                            bus.post(done)
                        }
                    } else {
                        NbCommonApp.apiCallFailed(call, response)
                    }
                } else {
                    NbCommonApp.apiCallFailed(call, response)
                }
                NbCommonApp.apiCallDone()
            }

            override fun onFailure(call: retrofit2.Call<NbReadInAppNotificationDone>, t: Throwable) {

            }
        })
    }

    @Subscribe
    fun dbCleanUp(init: NbDbCleanUpInit) {
        // Cleanup runs on the disk executor instead of the thread that delivered the bus event.
        NbCommonApp.appExecutors.diskIO().execute {
            NbNotificationDaoProvider.doCleanUp()
        }
    }

    /**
     * Event for update retrofit
     */
    @Subscribe
    fun updateRetrofitClient(init: NbRetrofitClientChangedInit) {
        // Only calls made after this point use the new client; calls already enqueued finish on
        // the old one.
        nbNotificationService = NbRetrofitProvider.retrofit.create(NbNotificationService::class.java)
    }
}
