/*
 * Logs the SDK user in through a queued network call, stores the returned token, team and user in
 * shared NbCommonApp state, and publishes the outcome in the shared `result` LiveData. It also
 * reports the outcome to an optional callback. After a successful login, setLanguage may start a
 * second call that picks the course language when exactly one language exists and none has been
 * chosen. If that call succeeds, it rewrites `result` with the chosen language code. Both calls
 * post their writes to `result` onto a main-thread executor or handler, so observers only ever see
 * updates there.
 */
package tech.seltabex.nbtraining.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.model.training.NbLanguageUpdate
import tech.seltabex.nbtraining.NbNoticeboardLmsCallback
import tech.seltabex.nbtraining.NbNoticeboardLmsSDK
import tech.seltabex.nbtraining.api.NbTrainingApiProvider
import tech.seltabex.nbtraining.model.core.NbLoginRequest
import tech.seltabex.nbtraining.model.core.NbLoginResponse
import tech.seltabex.nbtraining.model.core.NbResource
import tech.seltabex.nbtraining.model.core.NbStatus

internal object NbTrainingRepository {
    private const val DB_NAME = "nb_training_db"

    /**
     * Shared login outcome for all callers. It is written by both network calls, and
     * setLanguageForCourse reads its current value to build the updated response.
     */
    var result = MutableLiveData<NbResource<NbLoginResponse>>()

    fun init(context: Context) {
        NbTrainingDaoProvider.init(context)
    }

    fun loadSdkData(
        context: Context?,
        sdkToken: String,
        loginId: String?,
        loginCode: String?,
        callback: NbNoticeboardLmsCallback?
    ) {
        val teamId = NbCommonApp.teamState.getTeamId(context)
        // A token saved by an earlier login takes precedence. The sdkToken argument is sent only
        // when nothing is stored.
        val authString = "Bearer ${NbSharedPreferenceProvider.readToken(context) ?: sdkToken}"
        // loginId wins when present, and loginCode is sent only when loginId is null. If both are
        // null, the request carries two nulls.
        val requestBody =
            if (loginId != null) NbLoginRequest(loginId, null) else NbLoginRequest(null, loginCode)

        // True exactly when the stored token is absent, which is the same case in which authString
        // fell back to sdkToken.
        val isLogout = (null == NbSharedPreferenceProvider.readToken(context))

        // Network failures post an ERROR result and are reported through onError.
        NbTrainingApiProvider.sdkService
            .loadSdkData(authString, teamId, requestBody, isLogout).enqueue(object :
                Callback<NbLoginResponse> {
                override fun onFailure(call: Call<NbLoginResponse>, t: Throwable) {
                    t.printStackTrace()
                    val message = t.message ?: t.toString()
                    val resource = NbResource<NbLoginResponse>(NbStatus.ERROR, null, message)
                    // The LiveData write is posted to the handler, but onError runs at once on the
                    // callback thread. The callback can therefore fire before `result` changes.
                    NbCommonApp.handler.post {
                        result.value = resource
                    }
                    callback?.onError(message)
                }

                override fun onResponse(
                    call: Call<NbLoginResponse>,
                    response: Response<NbLoginResponse>
                ) {
                    if (response.isSuccessful) {
                        val resource = NbResource(NbStatus.SUCCESS, response.body(), null)

                        // A successful response with a null body still posts SUCCESS with null
                        // data, but it skips saving the token and state, the language step and
                        // onComplete.
                        response.body()?.let {
                            it.tokenResponse?.let { t ->
                                NbCommonApp.authToken = t.token
                                // Keeping the token in memory and in preferences makes the next
                                // loadSdkData send it as the bearer with isLogout false.
                                NbSharedPreferenceProvider.writeToken(context, t.token)
                            }
                            NbCommonApp.teamState.saveCommunity(it.teamDetails)
                            NbCommonApp.userState.user = it.user

                            // This runs before `result` is posted below. The language call's
                            // handler only updates `result` if it already holds SUCCESS when that
                            // response arrives.
                            setLanguage(context, resource)
                            callback?.onComplete(it.toCourseResponse())
                        }

                        NbCommonApp.handler.post {
                            result.value = resource
                        }
                    } else {
                        // The error resource carries the HTTP status message, and the same message
                        // goes to onError.
                        val resource = NbResource(NbStatus.ERROR, response.body(), response.message())
                        NbCommonApp.handler.post {
                            result.value = resource
                        }
                        if (callback != null) {
                            callback.onError(response.message())
                        }
                    }

                }

            })
    }

    /**
     * Starts the language request only for a SUCCESS resource with no language code on its
     * progress and exactly one course language. The LiveData it returns is created empty and
     * nothing here assigns it.
     */
    fun setLanguage(
        context: Context?,
        loginResponseResource: NbResource<NbLoginResponse>
    ): LiveData<Boolean> {
        val active = MutableLiveData<Boolean>()

        if (loginResponseResource.status == NbStatus.SUCCESS) {
            if (loginResponseResource.data?.courseProgress?.progress?.languageCode == null) {
                loginResponseResource.data?.let {
                    // For example, courseLanguages [en] with course id 5 and progress id 9 leads
                    // to setLanguageForCourse(context, "en", 5, 9). Zero or two languages, or a
                    // missing id, send nothing.
                    if (it.courseLanguages?.size == 1) {
                        val code = it.courseLanguages!![0].code
                        val courseId = it.courseProgress?.course?.id
                        val progressId = it.courseProgress?.progress?.id
                        if (courseId != null && progressId != null) {
                            setLanguageForCourse(context, code, courseId, progressId)
                        }
                    }
                }
            }
        }

        return active
    }

    private fun setLanguageForCourse(context: Context?, code: String, courseId: Long, progressId: Long) {
        val update = NbLanguageUpdate(code)
        // Authorises with NbCommonApp.authToken, which the login response set just before this
        // call.
        val call = NbTrainingApiProvider.trainingService.setLanguageForCourse(
            NbCommonApp.authToken, NbCommonApp.teamState.getTeamId(context), courseId, progressId,
            false, update
        )
        try {

            call.enqueue(object : Callback<JsonObject> {
                // Failures are dropped, so `result` keeps the language-less response.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {}

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    // The rewrite happens only when the SDK flag setLanguageInBackground is on and
                    // the server accepted the change. Otherwise `result` stays as posted by the
                    // login.
                    if (NbNoticeboardLmsSDK.setLanguageInBackground && response.isSuccessful) {
                        if (result.value?.status == NbStatus.SUCCESS) {

                            val loginResponse = result.value!!.data!!
                            val progress = loginResponse.courseProgress?.progress!!
                            // This mutates the progress object that the current `result` value
                            // already holds. The fresh NbLoginResponse below then gives observers
                            // a new value to react to.
                            progress.languageCode = code
                            val updatedLoginResponse = NbLoginResponse(
                                loginResponse.tokenResponse,
                                loginResponse.user,
                                loginResponse.teamDetails,
                                loginResponse.courseProgress!!.copy(progress = progress),
                                loginResponse.courseLanguages
                            )

                            val resource = NbResource(NbStatus.SUCCESS, updatedLoginResponse, null)
                            // The updated resource is delivered on the main thread, because
                            // LiveData.value may only be set there.
                            NbCommonApp.appExecutors.mainThread().execute {
                                result.value = resource
                            }

                        }
                    }
                }
            }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
