/*
 * Turns the count call's three outcomes, a body, a missing or failed response, or a transport
 * error, into exactly one onSuccess or onFailure on the listener.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetCommunityActivityCountDone
import tech.seltabex.nbcommon.interfaces.NotificationCounterCallback

/**
 * Reports the user's unread notification count to callback, on the main-thread executor.
 */
class NotificationCountCallback(private val callback: NotificationCounterCallback) : Callback<NbGetCommunityActivityCountDone> {
    override fun onResponse(call: Call<NbGetCommunityActivityCountDone>, response: Response<NbGetCommunityActivityCountDone>) {
        // The body is read on the callback thread before the hop and captured into the posted
        // task.
        val body = response.body()
        NbCommonApp.appExecutors.mainThread().execute {
            // A 2xx answer with an empty body counts as a failure, the same as a non-2xx code.
            if (response.isSuccessful && body != null) callback.onSuccess(body.activityCount) else callback.onFailure()
        }
    }

    override fun onFailure(call: Call<NbGetCommunityActivityCountDone>, t: Throwable) {
        NbCommonApp.appExecutors.mainThread().execute { callback.onFailure() }
    }
}
