/*
 * Maps each outcome of the session check to one of three runnables posted on NbCommonCoreApp's
 * handler.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.events.done.NbSessionValidationDone

/**
 * Posts the server's session answer. When a stored user was already posted (sessionSetTrue), a
 * failed check posts nothing more.
 */
class ValidateSessionCallback(private val sessionSetTrue: Boolean) : Callback<NbSessionValidationDone> {
    override fun onResponse(call: Call<NbSessionValidationDone>, response: Response<NbSessionValidationDone>) {
        val done = response.body()
        when {
            response.isSuccessful && done != null -> NbCommonCoreApp.handler.post(ValidateSessionResponseRunnable(done))
            // A success with no body, such as a 204, gets its own runnable rather than counting as
            // a failure.
            response.isSuccessful -> NbCommonCoreApp.handler.post(ValidateSessionEmptyResponseRunnable)
            // Non-2xx codes fall here; with sessionSetTrue nothing is posted, because the when has
            // no else.
            !sessionSetTrue -> NbCommonCoreApp.handler.post(ValidateSessionFailureRunnable)
        }
    }

    override fun onFailure(call: Call<NbSessionValidationDone>, t: Throwable) {
        if (!sessionSetTrue) NbCommonCoreApp.handler.post(ValidateSessionFailureRunnable)
    }
}
