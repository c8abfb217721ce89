/*
 * Handles the remote config response. A successful response with a body is queued on the core
 * handler and also passed straight to NbRemoteConfig. Unsuccessful responses and empty bodies are
 * ignored.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.events.done.NbGetRemoteConfigDone

class GetRemoteConfigCallback : Callback<Map<*,*>> {

    override fun onResponse(call: Call<Map<*,*>>, response: Response<Map<*,*>>) {
        @Suppress("UNCHECKED_CAST")
        val body = response.body() as Map<String, Any>?
        if (response.isSuccessful && body != null) {
            NbCommonCoreApp.handler.post(RemoteConfigPost(body))
            NbRemoteConfig.handleRemoteConfig(NbGetRemoteConfigDone(body))
        }
    }

    /**
     * A network failure is dropped and posts no event.
     */
    override fun onFailure(call: Call<Map<*,*>>, t: Throwable) {
    }

}
