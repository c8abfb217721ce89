/*
 * Retrofit interface for requesting an OTP, logging in with an NbLogin body for an
 * NbLoginResponse, and posting an event. generateOtp and postEvent return Call<Void>, so callers
 * read only the HTTP status.
 */
package tech.seltabex.nbcommon.nblogin

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import tech.seltabex.nbcommon.nblogin.models.NbEventPost
import tech.seltabex.nbcommon.nblogin.models.NbLogin
import tech.seltabex.nbcommon.nblogin.models.NbLoginResponse
import tech.seltabex.nbcommon.nblogin.models.NbRequestOtp

/**
 * OTP sign-in endpoints. None of them declares an Authorization header.
 */
interface NbLoginApiService {

    @POST("/v3/auth/otp")
    fun generateOtp(@Body requestOtp: NbRequestOtp?): Call<Void>

    @POST("/v3/auth/login")
    fun login(@Body login: NbLogin): Call<NbLoginResponse>

    @POST("/v3/event")
    fun postEvent(@Body event: NbEventPost): Call<Void>
}
