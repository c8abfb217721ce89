package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for calls whose body is not read: success reports T's default value (null), HTTP 401
 * reports an invalid token, and anything else an error text.
 */
abstract class DefaultValueCallbackListener<T> : Callback<Void> {

    abstract fun response(value: T)

    abstract fun error(message: String)

    abstract fun tokenInvalidated()

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        when {
            response.code() == 401 -> tokenInvalidated()
            response.isSuccessful -> response(null as T)
            else -> error(response.message())
        }
    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        error(t.message ?: "")
    }
}
