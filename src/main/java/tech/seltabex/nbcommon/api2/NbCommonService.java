/*
 * Retrofit description of the common layer's REST surface, grouped into session and device,
 * config, notification counts, teams or communities, boards, and profile metadata. Each method
 * only describes a request, and results come back through the Call's callback, such as
 * CheckNotificationsCallback for the beacon. Void-bodied calls fit DefaultValueCallbackListener,
 * which never reads a body. Several endpoints share a path and differ only in verb, query or body
 * type, so the method chosen, not the URL alone, decides what is sent.
 */
package tech.seltabex.nbcommon.api2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import tech.seltabex.nbcommon.events.done.NbAuthDone;
import tech.seltabex.nbcommon.events.done.NbBoardInviteDone;
import tech.seltabex.nbcommon.events.done.NbCheckNotificationsDone;
import tech.seltabex.nbcommon.events.done.NbCommunityDone;
import tech.seltabex.nbcommon.events.done.NbCommunityInviteDone;
import tech.seltabex.nbcommon.events.done.NbDeactivateCommunityDone;
import tech.seltabex.nbcommon.events.done.NbDeeplinkDataDone;
import tech.seltabex.nbcommon.events.done.NbGetBoardListDone;
import tech.seltabex.nbcommon.events.done.NbGetBoardMemberDone;
import tech.seltabex.nbcommon.events.done.NbGetCommunityActivityCountDone;
import tech.seltabex.nbcommon.events.done.NbGetCommunityOpenInviteDone;
import tech.seltabex.nbcommon.events.done.NbGetMyCommunitiesDone;
import tech.seltabex.nbcommon.events.done.NbGetTeamMembersDone;
import tech.seltabex.nbcommon.events.done.NbJoinBoardDone;
import tech.seltabex.nbcommon.events.done.NbMakeAdminDone;
import tech.seltabex.nbcommon.events.done.NbMakeTeamMemberDone;
import tech.seltabex.nbcommon.events.done.NbNewCommunityDone;
import tech.seltabex.nbcommon.events.done.NbRemoveCommunityMemberTeamDone;
import tech.seltabex.nbcommon.events.done.NbSessionValidationDone;
import tech.seltabex.nbcommon.events.done.NbSetDomainDone;
import tech.seltabex.nbcommon.events.done.NbSetNameDone;
import tech.seltabex.nbcommon.events.done.NbUpdateCommunityDone;
import tech.seltabex.nbcommon.events.done.NbUpdateExtendedMetadataDone;
import tech.seltabex.nbcommon.events.done.NbUpdateMetadataDone;
import tech.seltabex.nbcommon.events.init.ExtendedMetadataInit;
import tech.seltabex.nbcommon.events.init.NbDeactivateCommunityInit;
import tech.seltabex.nbcommon.events.init.NbMakeAdminInit;
import tech.seltabex.nbcommon.events.init.NbMakeTeamMemberInit;
import tech.seltabex.nbcommon.events.init.NbNewCommunityInit;
import tech.seltabex.nbcommon.events.init.NbSetDomainInit;
import tech.seltabex.nbcommon.events.init.NbSetNameInit;
import tech.seltabex.nbcommon.events.init.NbUpdateCommunityInit;
import tech.seltabex.nbcommon.events.init.NbUpdateMetadataInit;
import tech.seltabex.nbcommon.events.init.NbUserDeviceRegisterInit;
import tech.seltabex.nbcommon.events.init.NbUserSdkLoginInit;
import tech.seltabex.nbcommon.model.NbHomeTeam;
import tech.seltabex.nbcommon.model.parcel.NbBoardInviteParcel;
import tech.seltabex.nbcommon.model.parcel.NbContactParcel;

/**
 * Session, user, team and board endpoints of the common layer. Calls without an explicit
 * Authorization header get the user's token from the client's interceptor. The remote config comes
 * back as a raw Map, so NbGsonProvider's map deserializer unwraps its values.
 */
public interface NbCommonService {

    @GET("/v1/user/session")
    Call<NbSessionValidationDone> validateSession();

    /**
     * Sets Authorization from its argument rather than leaving it to the client.
     */
    @POST("/v2/sdk/login")
    Call<NbAuthDone> autoSdkLogin(@Header("Authorization") String authorization, @Body NbUserSdkLoginInit login);

    /**
     * Void result, so only the status code matters to the caller.
     */
    @POST("/v1/user/device")
    Call<Void> registerDevice(@Header("Authorization") String authToken, @Body NbUserDeviceRegisterInit register);

    /**
     * Same path as registerDevice, but a DELETE with no body, identified by the token alone.
     */
    @DELETE("/v1/user/device")
    Call<Void> deregisterImei(@Header("Authorization") String token);

    @POST("/v1/user/logout")
    Call<Void> logout(@Header("Authorization") String token);

    /**
     * Raw Map, so neither the key types nor the value types are fixed by this interface.
     */
    @GET("/v1/config")
    Call<Map> getRemoteConfig();

    /**
     * Team config is read as plain string pairs, unlike the raw global config.
     */
    @GET("/v2/team/{teamId}/config")
    Call<HashMap<String, String>> getTeamConfig(@Path("teamId") long teamId);

    @GET("/api/v1/app-notification/count")
    Call<NbGetCommunityActivityCountDone> getUnreadCount();

    /**
     * Same path as getUnreadCount, with communityId added as a query parameter, while
     * getUnreadCount sends no query at all.
     */
    @GET("/api/v1/app-notification/count")
    Call<NbGetCommunityActivityCountDone> getNotificationCount(@Query("communityId") long sdkTeamId);

    /**
     * The Java parameter lastVisited goes out under the query name lastRefreshed.
     */
    @GET("/api/v1/app-notification/beacon")
    Call<NbCheckNotificationsDone> checkNotifications(@Query("lastRefreshed") long lastVisited);

    /**
     * Returns a bare list rather than a Done wrapper, so there is no status field to check.
     */
    @GET("/v2/user/teams")
    Call<List<NbHomeTeam>> getUserTeams();

    @GET("/noticeboard-service/user/communities")
    Call<NbGetMyCommunitiesDone> getMyCommunities();

    /**
     * The teamId argument fills the {id} placeholder.
     */
    @GET("/noticeboard-service/community/{id}")
    Call<NbCommunityDone> getCommunity(@Path("id") long teamId);

    @POST("/noticeboard-service/community/")
    Call<NbNewCommunityDone> createCommunity(@Body NbNewCommunityInit init);

    @PUT("/noticeboard-service/community/{id}")
    Call<NbUpdateCommunityDone> updateCommunity(@Path("id") long id, @Body NbUpdateCommunityInit init);

    @PUT("/noticeboard-service/community/{id}/deactivate")
    Call<NbDeactivateCommunityDone> deactivateCommunity(@Path("id") long communityId, @Body NbDeactivateCommunityInit init);

    @PUT("/noticeboard-service/community/{id}/domain")
    Call<NbSetDomainDone> setDomain(@Path("id") long teamId, @Body NbSetDomainInit init);

    @GET("/noticeboard-service/community/{id}/invites/")
    Call<NbGetCommunityOpenInviteDone> getCommunityOpenInvite(@Path("id") long teamId);

    /**
     * The contacts go out as a JSON array body.
     */
    @POST("/noticeboard-service/community/{id}/invite/")
    Call<NbCommunityInviteDone> invite(@Path("id") long communityId, @Body ArrayList<NbContactParcel> contacts);

    @GET("/noticeboard-service/community/{id}/team/")
    Call<NbGetTeamMembersDone> getCommunityTeam(@Path("id") long communityId);

    /**
     * removeMember, makeMember and makeAdmin all address the same member URL: the DELETE removes,
     * while the two PUTs differ only in body type.
     */
    @DELETE("/noticeboard-service/community/{id}/member/{memberId}/")
    Call<NbRemoveCommunityMemberTeamDone> removeMember(@Path("id") long teamId, @Path("memberId") long memberId);

    @PUT("/noticeboard-service/community/{id}/member/{memberId}/")
    Call<NbMakeTeamMemberDone> makeMember(@Path("id") long teamId, @Path("memberId") long memberId, @Body NbMakeTeamMemberInit init);

    /**
     * This request line is identical to makeMember's, so only the NbMakeAdminInit body tells the
     * server which role to set.
     */
    @PUT("/noticeboard-service/community/{id}/member/{memberId}/")
    Call<NbMakeAdminDone> makeAdmin(@Path("id") long teamId, @Path("memberId") long memberId, @Body NbMakeAdminInit init);

    @GET("/noticeboard-service/community/{id}/boards/")
    Call<NbGetBoardListDone> getAllBoards(@Path("id") long communityId);

    /**
     * Join carries no body, so the board id in the path is all that is sent.
     */
    @POST("/noticeboard-service/board/{id}/join/")
    Call<NbJoinBoardDone> join(@Path("id") long boardId);

    @GET("/noticeboard-service/board/{id}/team/")
    Call<NbGetBoardMemberDone> getBoardTeam(@Path("id") long boardId);

    @POST("/noticeboard-service/board/{id}/invite/")
    Call<NbBoardInviteDone> inviteBoard(@Path("id") long boardId, @Body ArrayList<NbContactParcel> contacts);

    /**
     * Newer v2 invite route that takes NbBoardInviteParcel entries, while inviteBoard posts
     * NbContactParcel to the older path.
     */
    @POST("/v2/board/{id}/invite")
    Call<NbBoardInviteDone> inviteBoardNew(@Path("id") long boardId, @Body List<NbBoardInviteParcel> invites);

    @GET("/v1/deeplink/{value}")
    Call<NbDeeplinkDataDone> getDecryptedData(@Header("Authorization") String authToken, @Path("value") String encryptedValue);

    /**
     * The token is passed explicitly again, as in the login and device calls.
     */
    @PUT("/v1/user/name")
    Call<NbSetNameDone> updateMyProfileName(@Header("Authorization") String authToken, @Body NbSetNameInit init);

    /**
     * Two path ids: the team, and the member within it.
     */
    @PUT("/v2/team/{teamId}/member/{memberId}/metadata")
    Call<NbUpdateMetadataDone> updateMetadata(@Path("teamId") long teamId, @Path("memberId") long memberId, @Body NbUpdateMetadataInit init);

    /**
     * Extended metadata is a list of ExtendedMetadataInit entries, sent to the same member path
     * plus /extended.
     */
    @PUT("/v2/team/{teamId}/member/{memberId}/metadata/extended")
    Call<NbUpdateExtendedMetadataDone> updateExtendedMetadata(@Path("teamId") long teamId, @Path("memberId") long memberId, @Body ArrayList<ExtendedMetadataInit> list);
}
