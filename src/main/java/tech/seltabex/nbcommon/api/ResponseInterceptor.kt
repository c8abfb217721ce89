package tech.seltabex.nbcommon.api

import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Response
import tech.seltabex.nbcommon.NbCommonApp

/**
 * Ends the session when the server answers 401 to a request sent with the user's token.
 */
class ResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code == 401 && !TextUtils.isEmpty(NbCommonApp.authToken)
            && chain.request().header("Authorization") == NbCommonApp.authToken) {
            NbCommonApp.handleSessionExpired()
        }
        return response
    }
}
