/*
 * Declares the Retrofit endpoints for onboarding: creating a team, listing the user's teams,
 * fetching a member's details and an infographic notice, updating the user profile, sending
 * invites, posting an event and listing team members. None of these methods takes an Authorization
 * header parameter. Endpoints returning Call<Void> report only the HTTP status.
 */
package tech.seltabex.nbcommon.nbonboarding

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.PUT

import tech.seltabex.nbcommon.model.NbNotice
import tech.seltabex.nbcommon.model.NbUser
import tech.seltabex.nbcommon.nbonboarding.dataModel.MemberDetailsDone
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbCreateTeamDataModel
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbCreateUserDataModel
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbEventPost
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbInviteTeamMemberDataModel
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbTeamInfoDataModel
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbTeamWithEvents

interface NbOnboardingService {

    @POST("/v3/team")
    fun createTeam(@Body nbCreateTeamDataModel: NbCreateTeamDataModel?): Call<NbTeamInfoDataModel>?

    @GET("/v3/team/app")
    fun getAllTeam(): Call<NbTeamWithEvents>

    @GET("/v3/marketing/infographic/member")
    fun getMemberInfoGraphic(): Call<NbNotice>

    /**
     * Uses the v2 path prefix, unlike the other endpoints here, with both ids placed in the path.
     */
    @GET("/v2/team/{teamId}/member/{memberId}")
    fun getMemberDetails(@Path("teamId") teamId: Long, @Path("memberId") memberId: Long): Call<MemberDetailsDone>

    @PUT("/v3/user")
    fun updateUser(@Body createUserDataModel: NbCreateUserDataModel?): Call<NbUser>

    /**
     * The whole list goes in a single request as a JSON array.
     */
    @POST("/v3/team/invite")
    fun inviteUsers(@Body notifyMembers: MutableList<NbInviteTeamMemberDataModel>): Call<Void>

    @POST("/v3/event")
    fun postEvent(@Body notifyMembers: NbEventPost): Call<Void>

    /**
     * Returned as a raw JsonObject, so the caller parses the member list itself.
     */
    @GET("/v3/team/members")
    fun getInvitedList(): Call<JsonObject>
}
