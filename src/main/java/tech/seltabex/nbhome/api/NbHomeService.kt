/*
 * Declares the noticeboard, user, location and attendance HTTP endpoints as a Retrofit interface;
 * Retrofit generates the implementation, and each method only builds a Call, which the caller must
 * enqueue or execute. Callbacks such as the notice-update and vote callbacks receive the typed
 * Done body and post it to the event bus. Init objects serve both as request bodies and as the
 * context that those callbacks keep. Paths that begin with "/" resolve against the host root of
 * the base URL, and query values are sent as their string form.
 */
package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import tech.seltabex.nbcommon.events.done.NbAddUserLocationIdDone
import tech.seltabex.nbcommon.events.done.NbArchiveNoticeDone
import tech.seltabex.nbcommon.events.done.NbAuthDone
import tech.seltabex.nbcommon.events.done.NbCanPostBoardDone
import tech.seltabex.nbcommon.events.done.NbCheckAttendanceDone
import tech.seltabex.nbcommon.events.done.NbCheckNotificationsForCommunityDone
import tech.seltabex.nbcommon.events.done.NbCommunityUpgradeDone
import tech.seltabex.nbcommon.events.done.NbDeactivateBoardDone
import tech.seltabex.nbcommon.events.done.NbDeleteCommentDone
import tech.seltabex.nbcommon.events.done.NbDeletePostDone
import tech.seltabex.nbcommon.events.done.NbDeleteVoteDone
import tech.seltabex.nbcommon.events.done.NbFetchCommentsDone
import tech.seltabex.nbcommon.events.done.NbFetchDraftsDone
import tech.seltabex.nbcommon.events.done.NbGetAttendanceHistoryDone
import tech.seltabex.nbcommon.events.done.NbGetBoardDone
import tech.seltabex.nbcommon.events.done.NbGetBoardOpenInviteDone
import tech.seltabex.nbcommon.events.done.NbGetLocationGeofenceDone
import tech.seltabex.nbcommon.events.done.NbGetNoticeDone
import tech.seltabex.nbcommon.events.done.NbGetNoticeUserActionDone
import tech.seltabex.nbcommon.events.done.NbGetPinnedDone
import tech.seltabex.nbcommon.events.done.NbGetPostDone
import tech.seltabex.nbcommon.events.done.NbJoinBoardDone
import tech.seltabex.nbcommon.events.done.NbLeaveBoardDone
import tech.seltabex.nbcommon.events.done.NbLikeDone
import tech.seltabex.nbcommon.events.done.NbMakeBoardMemberDone
import tech.seltabex.nbcommon.events.done.NbMakeModDone
import tech.seltabex.nbcommon.events.done.NbMakePublisherDone
import tech.seltabex.nbcommon.events.done.NbMarkAttendanceDone
import tech.seltabex.nbcommon.events.done.NbMuteBoardDone
import tech.seltabex.nbcommon.events.done.NbNewBoardDone
import tech.seltabex.nbcommon.events.done.NbNewNoticeDone
import tech.seltabex.nbcommon.events.done.NbNewPostDone
import tech.seltabex.nbcommon.events.done.NbNoticeOpenDone
import tech.seltabex.nbcommon.events.done.NbNotifyUnreadUserDone
import tech.seltabex.nbcommon.events.done.NbOlderPostDoneWithResponses
import tech.seltabex.nbcommon.events.done.NbPinDone
import tech.seltabex.nbcommon.events.done.NbPostCommentDone
import tech.seltabex.nbcommon.events.done.NbQuickPostDone
import tech.seltabex.nbcommon.events.done.NbSendTextDone
import tech.seltabex.nbcommon.events.done.NbReadDone
import tech.seltabex.nbcommon.events.done.NbRecentPostDone
import tech.seltabex.nbcommon.events.done.NbRemoveBoardMemberTeamDone
import tech.seltabex.nbcommon.events.done.NbRepostDone
import tech.seltabex.nbcommon.events.done.NbSubmitTaskDone
import tech.seltabex.nbcommon.events.done.NbTasksDone
import tech.seltabex.nbcommon.events.done.NbUnMuteBoardDone
import tech.seltabex.nbcommon.events.done.NbUnlikeDone
import tech.seltabex.nbcommon.events.done.NbUnpinDone
import tech.seltabex.nbcommon.events.done.NbUpdateBoardDone
import tech.seltabex.nbcommon.events.done.NbUpdateNoticeDone
import tech.seltabex.nbcommon.events.done.NbUpdateVisibilityDone
import tech.seltabex.nbcommon.events.done.NbVoteDone
import tech.seltabex.nbcommon.events.done.NbWebViewDone
import tech.seltabex.nbcommon.events.init.GetLocationGeofenceInit
import tech.seltabex.nbcommon.events.init.NbAddUserLocationIdInit
import tech.seltabex.nbcommon.events.init.NbDeactivateBoardInit
import tech.seltabex.nbcommon.events.init.NbDeleteVoteInit
import tech.seltabex.nbcommon.events.init.NbLikeInitNew
import tech.seltabex.nbcommon.events.init.NbMakeBoardMemberInit
import tech.seltabex.nbcommon.events.init.NbMakeModInit
import tech.seltabex.nbcommon.events.init.NbMakePublisherInit
import tech.seltabex.nbcommon.events.init.NbMarkAttendanceInit
import tech.seltabex.nbcommon.events.init.NbNewBoardInit
import tech.seltabex.nbcommon.events.init.NbNewNoticeInit
import tech.seltabex.nbcommon.events.init.NbNoticeOpenInit
import tech.seltabex.nbcommon.events.init.NbPinInit
import tech.seltabex.nbcommon.events.init.NbPostCommentInit
import tech.seltabex.nbcommon.events.init.NbQuickPostInit
import tech.seltabex.nbcommon.events.init.NbSendTextInit
import tech.seltabex.nbcommon.events.init.NbReadInit
import tech.seltabex.nbcommon.events.init.NbSubmitTaskInit
import tech.seltabex.nbcommon.events.init.NbUnpinInit
import tech.seltabex.nbcommon.events.init.NbUpdateBoardInit
import tech.seltabex.nbcommon.events.init.NbUpdateNoticeInit
import tech.seltabex.nbcommon.events.init.NbUpdateVisibilityInit
import tech.seltabex.nbcommon.events.init.NbVoteInit
import tech.seltabex.nbcommon.model.NbNotice
import tech.seltabex.nbcommon.model.NbTeamHomeSummary

/**
 * Several methods share both HTTP method and URL and differ only in body or response type, so at
 * the HTTP level those requests differ only in their serialized body.
 */
interface NbHomeService {
    @GET("/noticeboard-service/community/{id}/boardsToPost/")
    fun getBoardsToPost(@Path(value = "id") boardId: Long?,@Query(value = "contentType") contentType: String): Call<NbCanPostBoardDone>

    /**
     * Pages by cursor: getInboxPost(5, 120, 20) requests
     * /noticeboard-service/community/5/inbox/olderposts?lastSeenPostId=120&fetchSize=20.
     */
    @GET("/noticeboard-service/community/{communityId}/inbox/olderposts")
    fun getInboxPost(
            @Path(value = "communityId") communityId: Long?,
            @Query(value = "lastSeenPostId") lastSeenPost: Long,
            @Query("fetchSize")fetchSize: Int): Call<NbOlderPostDoneWithResponses>

    @POST("/noticeboard-service/board/{id}/join/")
    fun join(@Path(value = "id") id: Long): Call<NbJoinBoardDone>

    @GET("/noticeboard-service/board/{id}")
    fun getBoard(@Path(value = "id") channelId: Long?): Call<NbGetBoardDone>

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path rather
     * than its host root, unlike its neighbours.
     */
    @GET("noticeboard-service/board/{id}/invites/")
    fun getBoardOpenInvite(@Path(value = "id") boardId: Long): Call<NbGetBoardOpenInviteDone>

    /**
     * Leaving uses PUT, while join uses POST on the sibling path.
     */
    @PUT("/noticeboard-service/board/{id}/leave/")
    fun leave(@Path(value = "id") channelId: Long): Call<NbLeaveBoardDone>

    /**
     * The sortOrder query is fixed in the URL, and this call has no paging parameters.
     */
    @GET("/noticeboard-service/board/{id}/recentposts/?sortOrder=ASC")
    fun getRecentPosts(@Path("id") boardId: Long?): Call<NbRecentPostDone>

    /**
     * Retrofit appends the dynamic queries after the fixed one: boardId 7, lastSeenPost 300 and
     * fetchSize 20 give
     * /board/7/olderposts/response/?sortOrder=DESC&lastSeenPostId=300&fetchSize=20.
     */
    @GET("/noticeboard-service/board/{id}/olderposts/response/?sortOrder=DESC")
    fun getOlderPostsWithResponses(
            @Path("id") boardId: Long?,
            @Query(value = "lastSeenPostId") lastSeenPost: Long,
            @Query("fetchSize") fetchSize: Int): Call<NbOlderPostDoneWithResponses>

    @POST("/noticeboard-service/notice/{id}/comment/")
    fun postComment(@Path("id") id: Long?, @Body nbPostCommentInit: NbPostCommentInit): Call<NbPostCommentDone>

    /**
     * Pages by offset rather than by cursor: start 0 and fetchSize 20 give
     * /notice/{id}/comments/?sortOrder=DESC&start=0&fetchSize=20.
     */
    @GET("/noticeboard-service/notice/{id}/comments/?sortOrder=DESC")
    fun fetchComments(@Path("id") noticeId: Long?, @Query("start") start: Int, @Query("fetchSize") fetchSize: Int): Call<NbFetchCommentsDone>


    @POST("/noticeboard-service/notice/{id}/postToBoards/")
    fun repostNotice(@Path(value = "id") id: Long?,
                     @Query(value = "repost") noticeQueryBody: Boolean,
                     @Query(value = "clone") clone: Boolean,
                     @Body boardIds: List<Long>?): Call<NbRepostDone>

    /**
     * NbHomeCoreAppUpdateNoticeCallback keeps the same NbUpdateNoticeInit that is sent here and
     * attaches it to NbApiCallFails on failure.
     */
    @PUT("/noticeboard-service/notice/{id}")
    fun updateNotice(@Path(value = "id") id: Long?,
                     @Body nbNoticeTitleUpdateInit: NbUpdateNoticeInit): Call<NbUpdateNoticeDone>

    @GET("/noticeboard-service/board/{boardId}/webview")
    fun getWebViewData(@Path(value = "boardId") boardId: Long?): Call<NbWebViewDone>

    @GET("/noticeboard-service/notice/{id}")
    fun getNotice(@Path(value = "id") noticeId: Long?): Call<NbGetNoticeDone>

    /**
     * pinNotice, readNotice, voteNotice and openNotice all POST to /action/; only the body type
     * tells them apart, and each returns its own Done type.
     */
    @POST("/noticeboard-service/action/")
    fun pinNotice(@Body pinInit: NbPinInit): Call<NbPinDone>

    /**
     * unpinNotice and deleteVote share this delete endpoint, with different body types.
     */
    @POST("/noticeboard-service/action/delete/")
    fun unpinNotice(@Body unpinInit: NbUnpinInit): Call<NbUnpinDone>

    ///mark as read
    @POST("/noticeboard-service/action/")
    fun readNotice(@Body readInit: NbReadInit): Call<NbReadDone>

    @GET("/noticeboard-service/notice/{id}/exportUserActions")
    fun getNoticeActions(@Path(value = "id") noticeId: Long?): Call<NbGetNoticeUserActionDone>

    @POST("/noticeboard-service/board/{id}/mute/")
    fun muteBoard(@Path(value = "id") boardId: Long): Call<NbMuteBoardDone>

    /**
     * DELETE on the member path removes the member, while PUT on the same path changes the
     * member's role.
     */
    @DELETE("/noticeboard-service/board/{id}/member/{memberId}/")
    fun removeMember(@Path(value = "id") boardId: Long, @Path(value = "memberId") memberId: Long): Call<NbRemoveBoardMemberTeamDone>

    /**
     * makeMember, makeMod and makePublisher send a PUT to this same URL; the role comes only from
     * the body type passed as boardIds.
     */
    @PUT("/noticeboard-service/board/{id}/member/{memberId}/")
    fun makeMember(@Path(value = "id") boardId: Long, @Path(value = "memberId") memberId: Long,
                   @Body boardIds: NbMakeBoardMemberInit):
            Call<NbMakeBoardMemberDone>

    @PUT("/noticeboard-service/board/{id}/member/{memberId}/")
    fun makeMod(@Path(value = "id") boardId: Long, @Path(value = "memberId") memberId: Long,
                @Body boardIds: NbMakeModInit):
            Call<NbMakeModDone>

    @PUT("/noticeboard-service/board/{id}/member/{memberId}/")
    fun makePublisher(@Path(value = "id") boardId: Long, @Path(value = "memberId") memberId: Long,
                      @Body boardIds: NbMakePublisherInit):
            Call<NbMakePublisherDone>

    /**
     * NbHomeCoreAppVoteCallback reads title, isCorrectAnswer and isQuiz from this same NbVoteInit
     * to fill in the response.
     */
    @POST("/noticeboard-service/action/")
    fun vote(@Body voteInit: NbVoteInit): Call<NbVoteDone>

    /**
     * Both quickPost and sendText take a non-null board id, so the null-path rejection described
     * above cannot occur here.
     */
    @POST("/noticeboard-service/board/{id}/quickpost/")
    fun quickPost(@Path(value = "id") boardId: Long, @Body init: NbQuickPostInit): Call<NbQuickPostDone>

    @POST("/noticeboard-service/board/{id}/text/")
    fun sendText(@Path(value = "id") boardId: Long, @Body init: NbSendTextInit): Call<NbSendTextDone>

    @DELETE("/noticeboard-service/board/{id}/post/{postId}/")
    fun deletePost(@Path(value = "id") boardId: Long, @Path(value = "postId") postId: Long): Call<NbDeletePostDone>

    /**
     * deactivateBoard, updateBoard and updateBoardVisibility all PUT to /board/{id}, and each
     * takes a nullable body that Retrofit rejects when it is null.
     */
    @PUT("/noticeboard-service/board/{id}")
    fun deactivateBoard(@Path(value = "id") boardId: Long?, @Body init: NbDeactivateBoardInit?): Call<NbDeactivateBoardDone>

    @PUT("/noticeboard-service/board/{id}")
    fun updateBoard(@Path(value = "id") boardId: Long?, @Body init: NbUpdateBoardInit?): Call<NbUpdateBoardDone>

    @PUT("/noticeboard-service/board/{id}")
    fun updateBoardVisibility(@Path(value = "id") boardId: Long?, @Body init: NbUpdateVisibilityInit?): Call<NbUpdateVisibilityDone>

    @POST("/noticeboard-service/board/{id}/unmute/")
    fun unmuteBoard(@Path(value = "id") boardId: Long): Call<NbUnMuteBoardDone>

    /**
     * Creates a board under the community given in the path; the board's details travel in
     * NbNewBoardInit.
     */
    @POST("/noticeboard-service/community/{id}/board/")
    fun createBoard(@Path(value = "id") communityId: Long?, @Body init: NbNewBoardInit): Call<NbNewBoardDone>

    @POST("/noticeboard-service/action/delete/")
    fun deleteVote(@Body voteInit: NbDeleteVoteInit): Call<NbDeleteVoteDone>

    @GET("/noticeboard-service/post/{id}")
    fun getPost(@Path(value = "id") postId: Long?): Call<NbGetPostDone>

    /**
     * repost=false is fixed in the URL. The Kotlin parameter named repost fills the important
     * query, and urgent fills urgent, both after the fixed query.
     */
    @POST("/noticeboard-service/notice/{id}/postToBoards/?repost=false")
    fun newPost(@Path(value = "id") id: Long?, @Body boardIds: List<Long>, @Query(value = "important") repost: Boolean,
                @Query(value = "urgent") urgent: Boolean): Call<NbNewPostDone>

    @POST("/noticeboard-service/action/")
    fun openNotice(@Body openInit: NbNoticeOpenInit): Call<NbNoticeOpenDone>

    /**
     * Pages the drafts by start offset; no id is in the path, because the server selects the
     * user's data.
     */
    @GET("/noticeboard-service/user/draftnotice/?sortOrder=DESC")
    fun fetchDrafts(@Query("start") start: Int, @Query("fetchSize") fetchSize: Int): Call<NbFetchDraftsDone>

    /**
     * Pinned notices use the same offset paging as drafts.
     */
    @GET("/noticeboard-service/user/pins/?sortOrder=DESC")
    fun getPinnedNotice(@Query("start") start: Int, @Query("fetchSize") fetchSize: Int): Call<NbGetPinnedDone>

    @POST("/noticeboard-service/notice/")
    fun createNotice(@Body init: NbNewNoticeInit): Call<NbNewNoticeDone>

    @POST("/noticeboard-service/community/{id}/upgrade")
    fun communityUpgrade(@Path(value = "id") communityId: Long): Call<NbCommunityUpgradeDone>

    ///delete comment which has the commentId
    @DELETE("/noticeboard-service/notice/{id}/comment/{commentId}")
    fun deleteComment(@Path("id") noticeId: Long, @Path("commentId") commentId: Long): Call<NbDeleteCommentDone>

    /**
     * Submits the task answer in NbSubmitTaskInit for the post given in the path.
     */
    @POST("/noticeboard-service/post/{id}/submit")
    fun submitTask(@Path(value = "id") postId: Long?, @Body taskAnswer: NbSubmitTaskInit): Call<NbSubmitTaskDone>

    /**
     * pending is sent as "true" or "false" to choose which set of tasks is returned.
     */
    @GET("/noticeboard-service/community/{id}/tasks")
    fun getTasks(@Path(value = "id") communityId: Long?, @Query("pending") pending: Boolean): Call<NbTasksDone>

    /**
     * likeNotice and unlikeNotice build identical requests with the same body type; only the
     * NbLikeInitNew contents and the expected response type differ.
     */
    @POST("/noticeboard-service/board/{board_id}/notice/{notice_id}/like")
    fun likeNotice(@Path(value = "board_id") boardId: Long?,
                   @Path(value = "notice_id") noticeId: Long?,
                   @Body init: NbLikeInitNew): Call<NbLikeDone>

    @POST("/noticeboard-service/board/{board_id}/notice/{notice_id}/like")
    fun unlikeNotice(@Path(value = "board_id") boardId: Long?,
                     @Path(value = "notice_id") noticeId: Long?,
                     @Body init: NbLikeInitNew): Call<NbUnlikeDone>

    @POST("/noticeboard-service/board/{boardId}/notice/{noticeId}/renotify")
    fun notifyUnreadUsers(@Path(value = "boardId") boardId: Long?, @Path(value = "noticeId") noticeId: Long?): Call<NbNotifyUnreadUserDone>

    /**
     * The id list itself is the request body, with no wrapping object.
     */
    @POST("/noticeboard-service/notice/archive")
    fun archiveNotice(@Body noticeIds: List<Long>): Call<NbArchiveNoticeDone>

    /**
     * Uses the v2 route and returns the NbNotice model directly rather than a Done event; all
     * three ids are non-null.
     */
    @GET("/v2/team/{teamId}/board/{boardId}/notice/{noticeId}")
    fun getNoticeV2(@Path(value = "teamId") teamId: Long,
                    @Path(value = "boardId") boardId: Long,
                    @Path(value = "noticeId") noticeId: Long): Call<NbNotice>

    //team home
    @GET("/v2/user/home/team/{teamId}")
    fun getUserHomeV2(@Path(value = "teamId") teamId: Long,@Query("lastRefreshed") lastRefreshed: Long): Call<NbTeamHomeSummary>

    /**
     * Takes no arguments; the user comes from whatever authentication the client attaches.
     */
    @GET("/v1/user")
    fun getMyProfile(): Call<NbAuthDone>

    /**
     * The caller passes the whole Authorization header value, and Retrofit adds it to this request
     * only.
     */
    @POST("/v1/location/device")
    fun mapLocationTrackingId(@Header("Authorization") authorization: String, @Body nbAddUserLocationIdInit:NbAddUserLocationIdInit): Call<NbAddUserLocationIdDone>

    /**
     * canPunchIn sends a GET to the same path that punchIn POSTs to. Coordinates go out as their
     * string form, so latitude 12.5 becomes latitude=12.5.
     */
    @GET("/api/v1/attendance/community/{communityId}/in")
    fun canPunchIn(@Path(value = "communityId") communityId: Long,
                   @Query("latitude") latitude: Double,
                   @Query("longitude") longitude: Double,): Call<NbCheckAttendanceDone>


    /**
     * canPunchOut mirrors canPunchIn on the out path and shares its response type.
     */
    @GET("/api/v1/attendance/community/{communityId}/out")
    fun canPunchOut(@Path(value = "communityId") communityId: Long,
                   @Query("latitude") latitude: Double,
                   @Query("longitude") longitude: Double,): Call<NbCheckAttendanceDone>



    //markAttendance
    @POST("/api/v1/attendance/community/{communityId}/in")
    fun punchIn(@Path(value = "communityId") communityId: Long,
                   @Body nbMarkAttendanceInit: NbMarkAttendanceInit): Call<NbMarkAttendanceDone>


    /**
     * punchIn and punchOut send the same NbMarkAttendanceInit body type and share one response
     * type.
     */
    @POST("/api/v1/attendance/community/{communityId}/out")
    fun punchOut(@Path(value = "communityId") communityId: Long,
                 @Body nbMarkAttendanceInit: NbMarkAttendanceInit): Call<NbMarkAttendanceDone>

    /**
     * Despite its name, this sends a POST with an explicit Authorization header, like
     * mapLocationTrackingId.
     */
    @POST("/v1/location")
    fun getLocationGeofence(@Header("Authorization") authorization: String,@Body getLocationGeofenceInit: GetLocationGeofenceInit): Call<NbGetLocationGeofenceDone>


    /**
     * All six values are Longs. Ids go in the path, and start, end, offset and limit go in the
     * query, as in /community/3/user/9/history?start=..&end=..&offset=0&limit=50.
     */
    @GET("/api/v1/attendance/community/{communityId}/user/{userId}/history")
    fun attendanceHistoryV1(
        @Path(value = "communityId") communityId: Long,
        @Path(value = "userId") userId: Long,
        @Query(value = "start") start: Long,
        @Query(value = "end") end: Long,
        @Query(value = "offset") offset: Long,
        @Query(value = "limit") limit: Long
    ): Call<NbGetAttendanceHistoryDone>



    /**
     * All three filters travel as query parameters, with none in the path.
     */
    @GET("/api/v1/app-notification/unread")
    fun checkForCommunityNotifications(@Query(value = "userId") userId: Long,
    @Query(value = "lastRefreshed") lastRefreshed: Long,
    @Query(value = "communityId") communityId: Long): Call<NbCheckNotificationsForCommunityDone>


}
