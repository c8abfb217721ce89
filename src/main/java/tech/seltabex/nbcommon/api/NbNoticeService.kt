/*
 * Retrofit declarations for acting on notices: acknowledging, submitting a checklist record, and
 * saving or resaving it as a draft. Each method only builds a Call, and the caller enqueues or
 * executes it and reads the typed result. The two record submissions and both draft saves take the
 * same NbSubmitRecordInit body, so one filled form can go to any of the four.
 */
package tech.seltabex.nbcommon.api

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

import tech.seltabex.nbcommon.events.done.NbAcknowledgeDone
import tech.seltabex.nbcommon.events.done.NbSubmitRecordDone
import tech.seltabex.nbcommon.events.init.NbAcknowledgeInit
import tech.seltabex.nbcommon.events.init.NbSubmitRecordInit
import tech.seltabex.nbcommon.model.NbResponses

/**
 * Notice acknowledgements and checklist records; each call carries its own Authorization header.
 */
interface NbNoticeService {
    /**
     * The body is nullable here, unlike every other body in this interface.
     */
    @POST("/noticeboard-service/action/")
    fun acknowledgeNotice(@Header("Authorization") authToken: String, @Body nbAcknowledgeInit: NbAcknowledgeInit?): Call<NbAcknowledgeDone>

    /**
     * Creates a new record of the checklist notice.
     */
    @POST("/noticeboard-service/notice/{noticeId}/record/")
    fun submitRecord(@Header("Authorization") authorization: String, @Path(value = "noticeId") noticeId: Long, @Body nbSubmitRecordInit: NbSubmitRecordInit): Call<NbSubmitRecordDone>

    /**
     * Replaces the record that was saved before under recordId.
     */
    @PUT("/v2/team/{teamId}/notice/{noticeId}/record/{recordId}")
    fun submitRecordById(@Header("Authorization") authorization: String, @Path(value = "teamId") teamId: Long, @Path(value = "noticeId") noticeId: Long, @Path(value = "recordId") recordId: Long, @Body nbSubmitRecordInit: NbSubmitRecordInit): Call<NbSubmitRecordDone>

    @POST("/noticeboard-service/record/draft/")
    fun saveChecklistAsDraft(@Header("Authorization") authorization: String, @Body nbSubmitRecordInit: NbSubmitRecordInit): Call<NbResponses>

    /**
     * Draft update keyed only by the draft id, with no notice or team in the path.
     */
    @PUT("/noticeboard-service/record/draft/{id}")
    fun saveChecklistAsDraftById(@Header("Authorization") authorization: String, @Path(value = "id") id: Long, @Body nbSubmitRecordInit: NbSubmitRecordInit): Call<NbResponses>
}
