/*
 * Ignores the logout call's outcome: neither a response nor a failure triggers any event or state
 * change.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LogoutCallback : Callback<Void> {

    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        // do nothing
    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        // do nothing
    }

}
