/*
 * Declares one Retrofit endpoint that posts a login request for a team and returns the parsed
 * login response as an unexecuted call.
 */
package tech.seltabex.nbtraining.api

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import tech.seltabex.nbtraining.model.core.NbLoginRequest
import tech.seltabex.nbtraining.model.core.NbLoginResponse

interface NbSdkService {

    /**
     * The teamId fills the path segment, withSessionToken becomes the session query flag, and
     * accessToken is sent as the Authorization header value exactly as passed.
     */
    @POST("/v2/sdk/team/{teamId}/login-assign")
    fun loadSdkData(
        @Header("Authorization") accessToken: String,
        @Path("teamId") teamId: Long,
        @Body loginRequest: NbLoginRequest,
        @Query("session") withSessionToken: Boolean
    ): Call<NbLoginResponse>
}
