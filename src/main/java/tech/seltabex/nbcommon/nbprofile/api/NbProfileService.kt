/*
 * Declares the profile REST endpoints for Retrofit; each method returns an unstarted Call that
 * carries the auth token in the Authorization header.
 */
package tech.seltabex.nbcommon.nbprofile.api

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

import tech.seltabex.nbcommon.events.done.NbChangePwdDone
import tech.seltabex.nbcommon.events.done.NbSetProfilePicDone
import tech.seltabex.nbcommon.events.done.NbUserCommunityMetadataDone
import tech.seltabex.nbcommon.events.init.NbChangePwdInit
import tech.seltabex.nbcommon.events.init.NbSetProfilePicInit

interface NbProfileService {

    /**
     * Paths that start with a slash are resolved against the host of the base URL, so any path the
     * base URL has is dropped.
     */
    @GET("/noticeboard-service/community/{communityId}/user/{userId}")
    fun getUserMetadata(
            @Header(value = "Authorization") authToken: String,
            @Path("communityId") communityId: Long?,
            @Path("userId") userId: Long?
    ): Call<NbUserCommunityMetadataDone>

    /**
     * The request object is sent as the PUT body through the converter configured on the Retrofit
     * instance.
     */
    @PUT("/v1/user")
    fun updateMyProfilePic(
            @Header(value = "Authorization") authToken: String,
            @Body profilePic: NbSetProfilePicInit
    ): Call<NbSetProfilePicDone>

    @PUT("/v1/user/email/change-password")
    fun changePassword(
            @Header(value = "Authorization") authToken: String,
            @Body pwd: NbChangePwdInit?
    ): Call<NbChangePwdDone>
}
