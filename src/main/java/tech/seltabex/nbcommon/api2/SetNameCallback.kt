/*
 * Handles the set-name reply. On a success status it copies the requested name into the cached
 * user, writes that user back to userState and posts the body on the bus. Otherwise it reports the
 * failure and posts NbApiCallFails with the code and the request.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbSetNameDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbSetNameInit

class SetNameCallback(private val newName: NbSetNameInit) : Callback<NbSetNameDone> {

    override fun onResponse(call: Call<NbSetNameDone?>, response: Response<NbSetNameDone?>) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            if (body.status.isSuccess) {
                // The stored name comes from the request object, not from the reply body.
                val updateUser = NbCommonApp.userState.user
                updateUser.name = newName.name
                NbCommonApp.userState.user = updateUser
                NbCommonCoreApp.handler?.post { NbCommonCoreApp.bus.post(body) }
                NbCommonApp.apiCallDone()
                return
            }
        }
        // Reached on a non-2xx code, an empty body, or a non-success status. Each of these also
        // ends the call through apiCallDone.
        NbCommonApp.apiCallFailed(call, response)
        NbCommonCoreApp.handler?.post { NbCommonCoreApp.bus.post(NbApiCallFails(response.code(), newName)) }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbSetNameDone?>, t: Throwable) {
        // No HTTP response exists here, so the failure event carries no status code.
        NbCommonCoreApp.handler?.post { NbCommonCoreApp.bus.post(NbApiCallFails(0, newName)) }
    }
}
