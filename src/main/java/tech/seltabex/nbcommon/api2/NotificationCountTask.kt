/*
 * A Runnable that fetches the notification count for NbCommonApp.sdkTeamId and reports it to a
 * NotificationCounterCallback. Every outcome reaches the callback through the main-thread
 * executor: a missing token, a thrown exception, a network failure, an error response or a success
 * with activityCount. The request is enqueued, so run() returns before the result arrives.
 */
package tech.seltabex.nbcommon.api2

import android.text.TextUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetCommunityActivityCountDone
import tech.seltabex.nbcommon.interfaces.NotificationCounterCallback

class NotificationCountTask(private val callback: NotificationCounterCallback) : Runnable {
    override fun run() {
        try {
            // Without an auth token no request is made, and the caller gets onFailure straight
            // away.
            if (TextUtils.isEmpty(NbCommonCoreApp.authToken)) {
                NbCommonApp.appExecutors.mainThread().execute { callback.onFailure() }
                return
            }
            // If the service is null, !! throws here and the catch below turns that into
            // onFailure.
            val call = NbCommonCoreApp.nbCommonService!!.getNotificationCount(NbCommonApp.sdkTeamId)
            call.enqueue(object : Callback<NbGetCommunityActivityCountDone?> {
                override fun onFailure(call: Call<NbGetCommunityActivityCountDone?>, t: Throwable) {
                    NbCommonApp.appExecutors.mainThread().execute { callback.onFailure() }
                }

                override fun onResponse(call: Call<NbGetCommunityActivityCountDone?>, response: Response<NbGetCommunityActivityCountDone?>) {
                    val body: NbGetCommunityActivityCountDone? = response.body()
                    // The body and success check are read on the response thread, but the callback
                    // itself is always invoked on the main-thread executor.
                    NbCommonApp.appExecutors.mainThread().execute {
                        // All three conditions must hold for onSuccess. A missing body, a failed
                        // status or an HTTP error all go to onFailure.
                        if (response.isSuccessful && body != null && body.status!!.isSuccess) {
                            callback.onSuccess(body.activityCount)
                        } else {
                            callback.onFailure()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            NbCommonApp.appExecutors.mainThread().execute { callback.onFailure() }
        }
    }

}
