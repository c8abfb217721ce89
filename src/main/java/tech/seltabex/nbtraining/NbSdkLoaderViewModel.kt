/*
 * Requests SDK login data from the training API and hands the outcome to observers through
 * LiveData holding an NbResource with a status, a body and a message. loadSdkData reads the team
 * id, builds a login request from either the email or the phone number, enqueues the call and
 * returns the LiveData at once. The Retrofit callback later posts a SUCCESS or ERROR resource
 * through NbCommonApp.handler. The course, email and phoneNumber fields are plain mutable state on
 * the ViewModel, kept across configuration changes like any ViewModel property.
 */
package tech.seltabex.nbtraining

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.model.training.NbCourseWithProgress
import tech.seltabex.nbtraining.api.NbTrainingApiProvider
import tech.seltabex.nbtraining.model.core.NbLoginRequest
import tech.seltabex.nbtraining.model.core.NbLoginResponse
import tech.seltabex.nbtraining.model.core.NbResource
import tech.seltabex.nbtraining.model.core.NbStatus

class NbSdkLoaderViewModel : ViewModel() {
    var course: NbCourseWithProgress? = null
    var email: String? = null
    var phoneNumber: String? = null

    fun loadSdkData(
        sdkToken: String,
        email: String?,
        phoneNumber: String?
    ): LiveData<NbResource<NbLoginResponse>> {
        // A new LiveData is created per call and returned before the request finishes, so
        // observers see no value until the callback posts one.
        val mutableLiveData = MutableLiveData<NbResource<NbLoginResponse>>()
        val teamId: Long = NbCommonApp.teamState.getTeamId(NbCommonApp.application)
        // The email wins whenever it is non-null, and the phone number is then dropped even if it
        // was given too; with both null the request carries two nulls.
        NbTrainingApiProvider.sdkService.loadSdkData(
            "Bearer $sdkToken",
            teamId,
            if (email != null) NbLoginRequest(email, null) else NbLoginRequest(null, phoneNumber),
            true
        ).enqueue(object : Callback<NbLoginResponse?> {
            override fun onFailure(call: Call<NbLoginResponse?>, t: Throwable) {
                t.printStackTrace()
                val result: NbResource<NbLoginResponse> = NbResource(NbStatus.ERROR, null, t.message)
                // LiveData.setValue may only run on the main thread, so the result is posted
                // through the handler; if the handler is null, nothing is ever delivered and
                // observers keep waiting.
                NbCommonApp.handler?.post { mutableLiveData.setValue(result) }
            }

            override fun onResponse(call: Call<NbLoginResponse?>, response: Response<NbLoginResponse?>) {
                if (response.isSuccessful) {
                    val result: NbResource<NbLoginResponse> = NbResource(NbStatus.SUCCESS, response.body(), null)
                    NbCommonApp.handler?.post { mutableLiveData.setValue(result) }
                } else {
                    // For a non-2xx response Retrofit usually leaves body() null, so the error
                    // resource mostly carries only the HTTP reason phrase from message().
                    val result: NbResource<NbLoginResponse> = NbResource(NbStatus.ERROR, response.body(), response.message())
                    NbCommonApp.handler?.post { mutableLiveData.setValue(result) }
                }
            }
        })
        return mutableLiveData
    }
}
