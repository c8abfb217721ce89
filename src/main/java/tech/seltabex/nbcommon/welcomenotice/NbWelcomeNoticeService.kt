/*
 * Retrofit interface for the welcome notice endpoints: posting events and comments, saving and
 * reading the team welcome notice, and paging through a notice's comments. Each method returns a
 * Call that does nothing until the caller executes or enqueues it.
 */
package tech.seltabex.nbcommon.welcomenotice

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import tech.seltabex.nbcommon.events.init.NbNewNoticeInit
import tech.seltabex.nbcommon.welcomenotice.dataModels.Comment
import tech.seltabex.nbcommon.welcomenotice.dataModels.NbEventPost
import tech.seltabex.nbcommon.welcomenotice.dataModels.NbWelcomeNoticeLayer
import tech.seltabex.nbcommon.welcomenotice.dataModels.PostComment
import tech.seltabex.nbcommon.welcomenotice.dataModels.PostCommentResponse
import java.util.ArrayList

interface NbWelcomeNoticeService {
    @POST("/v3/event")
    fun postEvent(@Body body: NbEventPost): Call<Void>

    /**
     * The notice id fills the path segment; the reply carries the created comment data.
     */
    @POST("/v3/notice/{notice_id}/comment")
    fun postComment(
        @Path("notice_id") noticeId: Long?,
        @Body commentPost: PostComment
    ): Call<PostCommentResponse>

    @POST("/v3/team/welcome")
    fun setWelcomeNotice(@Body nbWelcomeNoticePost: NbNewNoticeInit): Call<Void>

    @GET("/v3/team/welcome")
    fun getWelcomeNotice(): Call<NbWelcomeNoticeLayer>

    /**
     * Comments come back in descending order with start and fetchSize as paging parameters;
     * Retrofit leaves a query parameter out when its value is null.
     */
    @GET("/v3/notice/{notice_id}/comments?sortOrder=DESC")
    fun getComments(
        @Path("notice_id") noticeId: Long?, @Query("start") start: Int?, @Query("fetchSize") fetchSize: Long?
    ): Call<ArrayList<Comment>>
}
