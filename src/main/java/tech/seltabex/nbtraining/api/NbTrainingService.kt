/*
 * Describes the HTTP calls the training feature makes to the server, each scoped under a team id
 * in the path. Every method takes the raw Authorization header value and returns an unexecuted
 * Retrofit Call, so nothing is sent until the caller executes or enqueues it. Courses are
 * addressed by a course id and a progress id, and chapter-level calls add a chapter id between
 * them. Path parameter names must match the placeholders in each annotation string, or Retrofit
 * rejects the method when it builds the call.
 */
package tech.seltabex.nbtraining.api

import java.util.HashMap

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import tech.seltabex.nbcommon.events.done.NbGetLmsFeedbackResponsesDone
import tech.seltabex.nbcommon.events.init.NbSaveLmsFeedbackInit
import tech.seltabex.nbcommon.model.NbSectionResponseDataModel
import tech.seltabex.nbcommon.model.NbTrainingSectionProgressResultDataModel
import tech.seltabex.nbcommon.model.training.NbLanguageDetails
import tech.seltabex.nbcommon.model.training.NbLanguageUpdate
import tech.seltabex.nbcommon.model.training.NbTrainingCertificate
import tech.seltabex.nbcommon.model.training.NbTrainingCourseList
import tech.seltabex.nbtraining.model.CourseWithProgressApiResponse

interface NbTrainingService {
    /**
     * Reads the member's preferred language for the given team.
     */
    @GET("/v2/team/{teamId}/members/language")
    fun getUserPreferredLanguage(
        @Header("Authorization") token: String,
        @Path("teamId")
        teamId: Long
    ): Call<NbLanguageDetails>


    /**
     * Lists the user's courses in the team together with their progress.
     */
    @GET("/v2/training/team/{teamId}/course/progress")
    fun getAllCoursesForUser(
        @Header("Authorization") token: String,
        @Path("teamId")
        teamId: Long
    ): Call<NbTrainingCourseList>

    /**
     * Uses the same path as getCourseWithProgressDefault. A null languageCode makes Retrofit omit
     * the query parameter, so with null both methods send the same request.
     */
    @GET("/v2/training/team/{tid}/course/{cid}/progress/{progressId}")
    fun getCourseWithProgress(
        @Header("Authorization") token: String,
        @Path("tid") tid: Long,
        @Path("cid") cid: Long,
        @Path("progressId") progressId: Long,
        @Query("languageCode") languageCode: String?
    ): Call<CourseWithProgressApiResponse>

    /**
     * Sends no languageCode query, so the server picks the language.
     */
    @GET("/v2/training/team/{tid}/course/{cid}/progress/{progressId}")
    fun getCourseWithProgressDefault(
        @Header("Authorization") token: String,
        @Path("tid") tid: Long,
        @Path("cid") cid: Long,
        @Path("progressId") progressId: Long
    ): Call<CourseWithProgressApiResponse>

    /**
     * Posts one chapter's section result against a progress record and returns the resulting
     * section progress.
     */
    @POST("/v2/training/team/{tid}/course/{course_id}/chapter/{chapter_id}/progress/{progressId}")
    fun postUserProgress(
        @Header("Authorization") token: String,
        @Path("tid") tid: Long,
        @Path("course_id") course_id: Long,
        @Path("chapter_id") chapter_id: Long,
        @Path("progressId") progressId: Long,
        @Body resultObj: NbSectionResponseDataModel
    ): Call<NbTrainingSectionProgressResultDataModel>

    @POST(
        "/v2/training/team/{tid}/course/{course_id}/chapter/{chapter_id}/scorm-progress/{progressId}"
    )
    /**
     * Writes SCORM state as a flat string-to-string map. The response is typed Any, so its body
     * shape is not checked here.
     */
    fun postUserProgressScrom(
        @Header("Authorization") token: String,
        @Path("tid") tid: Long,
        @Path("course_id") course_id: Long,
        @Path("chapter_id") chapter_id: Long,
        @Path("progressId") progressId: Long,
        @Body resultObj: HashMap<String, String>
    ): Call<Any>

    /**
     * Reads back the SCORM state stored at the same path that postUserProgressScrom writes to.
     */
    @GET("/v2/training/team/{tid}/course/{course_id}/chapter/{chapter_id}/scorm-progress/{progressId}")
    fun getUserProgressScrom(
        @Header("Authorization") token: String,
        @Path("tid") tid: Long,
        @Path("course_id") course_id: Long,
        @Path("chapter_id") chapter_id: Long,
        @Path("progressId") progressId: Long
    ): Call<HashMap<String, String>>

    /**
     * Fetches the certificate tied to one course progress record.
     */
    @GET("/v2/training/team/{teamId}/course/{courseId}/progress/{progressId}/cert")
    fun getUserCourseCertificate(
        @Header("Authorization") token: String,
        @Path("teamId") teamId: Long,
        @Path("courseId") courseId: Long,
        @Path("progressId") progressId: Long
    ):Call<NbTrainingCertificate>

    /**
     * Feedback responses are looked up per course and take no progress id, unlike
     * saveUserFeedback.
     */
    @GET("/v2/training/team/{teamId}/course/{courseId}/feedback/response")
    fun getUserFeedbackResponse(
        @Header("Authorization") token: String,
        @Path("teamId") teamId: Long,
        @Path("courseId") courseId: Long
    ): Call<NbGetLmsFeedbackResponsesDone>

    /**
     * Call<Void> means only the response status matters, because no body is parsed.
     */
    @POST("/v2/training/team/{teamId}/course/{courseId}/progress/{progressId}/feedback/{feedbackId}")
    fun saveUserFeedback(
        @Header("Authorization") token: String,
        @Path("teamId") teamId: Long,
        @Path("courseId") courseId: Long,
        @Path("progressId") progressId: Long,
        @Path("feedbackId") feedbackId: Long,
        @Body feedbackResult: NbSaveLmsFeedbackInit
    ): Call<Void>

    /**
     * Uses PUT on the course progress path to change the course language. preferred is sent as the
     * preferredLanguage query flag, and the reply comes back as a raw JsonObject.
     */
    @PUT("/v2/training/team/{teamId}/course/{courseId}/progress/{progressId}")
    fun setLanguageForCourse(
        @Header("Authorization") token: String,
        @Path("teamId") teamId: Long,
        @Path("courseId") courseId: Long,
        @Path("progressId") progressId: Long,
        @Query("preferredLanguage") preferred: Boolean,
        @Body languageUpdate: NbLanguageUpdate
    ): Call<JsonObject>

    /**
     * The state=LIVE filter is fixed in the path string, so callers cannot ask for other states
     * through this method.
     */
    @GET("/v2/training/team/{teamId}/course/{courseId}/language?state=LIVE")
    fun getLanguagesForCourse(
        @Header("Authorization") token: String,
        @Path("teamId") teamId: Long,
        @Path("courseId") courseId: Long
    ): Call<List<NbLanguageDetails>>





}
