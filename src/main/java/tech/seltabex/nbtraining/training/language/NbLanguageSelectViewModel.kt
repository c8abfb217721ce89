/*
 * Keeps the state for choosing a course language and makes the training service calls for it
 * through Retrofit. Callers set courseId, progressId, courseTitle and setPreferred before making
 * requests. getLanguagesForCourse posts its result into the shared availableLanguages LiveData,
 * while the other two calls each return a new LiveData that is filled once the response arrives.
 * Results are handed on through the main-thread executor. setLanguageForCourse reports its outcome
 * as a pair of a code and a message.
 */
package tech.seltabex.nbtraining.training.language

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.model.training.NbLanguageDetails
import tech.seltabex.nbcommon.model.training.NbLanguageUpdate
import tech.seltabex.nbcommon.model.util.NbApiErrorResponse
import tech.seltabex.nbtraining.api.NbTrainingApiProvider
import tech.seltabex.nbtraining.api.NbTrainingService

class NbLanguageSelectViewModel : ViewModel() {

    /**
     * Sent by both getLanguagesForCourse and setLanguageForCourse; it stays 0 until a caller sets
     * it.
     */
    var courseId: Long = 0
    var progressId: Long = 0
    private val service: NbTrainingService = NbTrainingApiProvider.trainingService
    var courseTitle: String = ""
    /**
     * Sent with each setLanguageForCourse call and set back to true after a success, so a caller's
     * false applies until the next successful set.
     */
    var setPreferred: Boolean = true
    /**
     * Observers of this shared LiveData see every successful getLanguagesForCourse result.
     */
    val availableLanguages = MutableLiveData<List<NbLanguageDetails>>()

    fun getLanguagesForCourse(teamId: Long) {
        // The teamId argument and the stored courseId field are both sent as separate
        // parameters.
        val call = service.getLanguagesForCourse(NbCommonApp.authToken,
                teamId, this.courseId)
        // The try only covers the enqueue call itself; the callbacks run later, outside it.
        try {
            call.enqueue(object : Callback<List<NbLanguageDetails>> {
                override fun onResponse(call: Call<List<NbLanguageDetails>>,
                                        response: Response<List<NbLanguageDetails>>) {
                    // The body is posted as it is, so observers can get null if the response had
                    // no body.
                    if (response.isSuccessful) {
                        NbCommonApp.appExecutors!!.mainThread()
                                .execute { availableLanguages.postValue(response.body()) }
                    } else {
                        // On an error status the value of availableLanguages stays as it was, and
                        // the failure goes to the shared handler.
                        NbCommonApp.apiCallFailedV2(call, response)
                    }
                }

                override fun onFailure(call: Call<List<NbLanguageDetails>>, t: Throwable) {

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Each call makes its own LiveData, so a caller must observe the instance returned, which is
     * still empty when this returns.
     */
    fun getUserPreferredLanguage(teamId: Long): LiveData<NbLanguageDetails> {
        val response = MutableLiveData<NbLanguageDetails>()
        val call = service.getUserPreferredLanguage(NbCommonApp.authToken,
                teamId)
        try {
            call.enqueue(object : Callback<NbLanguageDetails> {
                override fun onResponse(call: Call<NbLanguageDetails>, apiResponse: Response<NbLanguageDetails>) {
                    if (apiResponse.isSuccessful) {
                        NbCommonApp.appExecutors!!.mainThread()
                                .execute { response.postValue(apiResponse.body()) }
                    } else {
                        NbCommonApp.apiCallFailedV2(call, apiResponse)
                    }
                }

                override fun onFailure(call: Call<NbLanguageDetails>, t: Throwable) {

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return response
    }

    fun setLanguageForCourse(chapterId: Long, selected: NbLanguageDetails)
            : LiveData<Pair<Int, String>> {
        val response = MutableLiveData<Pair<Int, String>>()
        val code = selected.code
        // Only the selected language's code goes into the request body.
        val update = NbLanguageUpdate(code)
        val call = service.setLanguageForCourse(NbCommonApp.authToken,
                chapterId, courseId, progressId, setPreferred, update)
        try {
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, apiResponse: Response<JsonObject>) {
                    if (apiResponse.isSuccessful) {
                        NbCommonApp.appExecutors!!.mainThread()
                                .execute {
                                    // Success posts the HTTP status with an empty message, for
                                    // example 200 becomes (200, "").
                                    response.postValue(Pair(apiResponse.raw().code, ""))
                                }
                        setPreferred = true
                    } else {
                        // The error body is read once with string() on the callback thread, before
                        // anything is posted.
                        val responseBodyString = apiResponse.errorBody()
                        if (responseBodyString != null) {
                            val errorResponse = NbApiErrorResponse.generate(responseBodyString.string())
                            NbCommonApp.appExecutors!!.mainThread()
                                    .execute {
                                        // The server's error code is kept, and when its message is
                                        // null a generic text is used in its place.
                                        if (errorResponse.message != null) {
                                            response.postValue(Pair(errorResponse.code, errorResponse.message!!))
                                        } else {
                                            response.postValue(Pair(errorResponse.code, "Something went wrong"))
                                        }
                                    }
                        } else {
                            // When there is no error body, a fixed 400 with the generic text is
                            // posted.
                            NbCommonApp.appExecutors!!.mainThread()
                                    .execute {
                                        response.postValue(Pair(400, "Something went wrong"))
                                    }
                        }

                        // The caller gets the pair and the shared failure handler also sees the
                        // response.
                        NbCommonApp.apiCallFailedV2(call, apiResponse)
                    }
                }

                // A transport failure posts the same (400, "Something went wrong") pair as an
                // error response that has no body.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    NbCommonApp.appExecutors!!.mainThread()
                            .execute {
                                response.postValue(Pair(400, "Something went wrong"))
                            }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return response
    }
}
