/*
 * Exposes training-course data to the UI as LiveData, with each method starting an asynchronous
 * Retrofit call through the shared training service using the app's auth token. Callbacks post
 * back through the app handler before setting LiveData values, and when that handler is null no
 * value is set. getCourseWithProgress first publishes a cached copy from the local DAO, then
 * publishes the server copy and saves it locally. certificateName is shared state written as a
 * side effect of getCourseWithProgress, so it follows whichever course was loaded last.
 */
package tech.seltabex.nbtraining.training.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.model.training.NbCourseWithProgress
import tech.seltabex.nbcommon.model.training.NbLanguageDetails
import tech.seltabex.nbcommon.model.training.NbLanguageUpdate
import tech.seltabex.nbcommon.model.training.NbTrainingCertificate
import tech.seltabex.nbtraining.api.NbTrainingApiProvider
import tech.seltabex.nbtraining.model.CourseWithProgressApiResponse
import tech.seltabex.nbtraining.repository.NbTrainingDaoProvider

class NbTrainingCourseViewModel: ViewModel() {
    val nbCoreApp = NbCommonApp
    val service = NbTrainingApiProvider!!.trainingService


    /**
     * Built by getCourseWithProgress as user name + "_" + course display name +
     * "_certificate.pdf", so user U and course D give "U_D_certificate.pdf". It stays empty until
     * a course has loaded.
     */
    var certificateName = ""

    /**
     * Shared result of getCourseCertificate. A failed call or an empty body publishes a
     * certificate built with a null argument, so observers get a value for failures too.
     */
    val certificate = MutableLiveData<NbTrainingCertificate>()

fun getCourseCertificate(teamId: Long, courseId: Long, courseProgressId: Long){

    val certificateCall = service.getUserCourseCertificate(nbCoreApp.authToken, teamId, courseId, courseProgressId)


     // The try only covers exceptions thrown by enqueue itself. Errors inside the callbacks are
     // not caught here.
     try {
         certificateCall.enqueue(object : Callback<NbTrainingCertificate> {
             override fun onFailure(call: Call<NbTrainingCertificate>, t: Throwable) {


                 nbCoreApp.handler?.post {
                     certificate.value = NbTrainingCertificate(null)
                 }

             }

             override fun onResponse(call: Call<NbTrainingCertificate>, response: Response<NbTrainingCertificate>) {


                 nbCoreApp.handler?.post {
                     // Error-status responses normally carry a null body in Retrofit, so they land
                     // in the else branch the same way a successful empty body does.
                     if (response.body()!=null) {
                         certificate.value = response.body()

                     } else {
                         certificate.value = NbTrainingCertificate(null)
                     }

                 }
             }
         })
     } catch (e: Exception) {
         e.printStackTrace()
     }
 }


    /**
     * Returns a fresh LiveData tagged with its source, "local" or "remote". It may emit twice:
     * first the cached copy, then the server copy.
     */
    fun getCourseWithProgress(
        teamId: Long,
        courseId: Long,
        courseProgressId: Long,
        languageCode: String?
    ): LiveData<Pair<String, NbCourseWithProgress>?> {

        val courseWithProgress = MutableLiveData<Pair<String, NbCourseWithProgress>?>() //result of the function

        val localCourse = NbTrainingDaoProvider.getCourseWithProgress(courseId)


        // The cache is used only when the stored progress id matches the requested
        // courseProgressId. The value is set directly rather than posted, so this method must be
        // called on the main thread.
        if (localCourse?.progress!=null && localCourse.progress?.id == courseProgressId)  { //load from cache if available

            certificateName = nbCoreApp.userState.user.name + "_" + localCourse.course.displayName + "_certificate.pdf"

            // returns local course, marked with a data source of "local"
            courseWithProgress.value = Pair("local", localCourse)
        }

        // A null languageCode selects the default-language endpoint. Any other value is sent as
        // the requested language.
        val call: Call<CourseWithProgressApiResponse> = when(languageCode){
            null -> service.getCourseWithProgressDefault(nbCoreApp.authToken, teamId, courseId, courseProgressId)
            else -> service.getCourseWithProgress(nbCoreApp.authToken, teamId, courseId, courseProgressId, languageCode)
        }

        call.enqueue(object : Callback<CourseWithProgressApiResponse> {
            override fun onFailure(call: Call<CourseWithProgressApiResponse>, t: Throwable) {
                // On network failure nothing is published, so the LiveData keeps the cached value
                // or stays empty.
                t.printStackTrace()

            }

            override fun onResponse(call: Call<CourseWithProgressApiResponse>, response: Response<CourseWithProgressApiResponse>) {

                if (response.isSuccessful) {

                    val courseWithProgressApiResponse = response.body()
                    if (courseWithProgressApiResponse!=null) {
                        val courseWithProgressLocal: NbCourseWithProgress = courseWithProgressApiResponse.toCourseWithProgress()

                        // certificateName is updated before saving. If saving throws, the remote
                        // result is still published, because the post below sits outside this try.
                        try {

                            certificateName = nbCoreApp.userState.user.name + "_" + courseWithProgressApiResponse.course.displayName + "_certificate.pdf"

                            //save to local database
                            NbTrainingDaoProvider.saveCourseWithProgress(courseWithProgressLocal)

                        } catch (ex: java.lang.Exception){
                            ex.printStackTrace()
                        }

                        nbCoreApp.handler?.post(object : Runnable {
                            override fun run() {

                                if (!courseWithProgressLocal.equals(courseWithProgress.value)) {
                                    // returns course fetched from remote server, marked with a data source of "remote"
                                    courseWithProgress.value = Pair("remote", courseWithProgressLocal)
                                }

                            }
                        })

                    }
                }else{
                    // The failure is delegated to the common app, and no value is published for
                    // this call.
                    nbCoreApp.apiCallFailedV2(call, response)
                }
            }
        })

    return courseWithProgress
}



    /**
     * Returns a fresh LiveData that gets a value only on a successful response. A network failure
     * or an error status leaves it unset, and the latter is passed to apiCallFailedV2.
     */
    fun getLanguagesForCourse(
        teamId: Long,
        courseId: Long
    ):LiveData<List<NbLanguageDetails>>{

        val languages = MutableLiveData<List<NbLanguageDetails>>()

        val languagesCall = service.getLanguagesForCourse(nbCoreApp.authToken, teamId, courseId)

        try {
            languagesCall.enqueue(object : Callback<List<NbLanguageDetails>>{
                override fun onFailure(call: Call<List<NbLanguageDetails>>, t: Throwable) {

                }
                override fun onResponse(
                    call: Call<List<NbLanguageDetails>>,
                    response: Response<List<NbLanguageDetails>>
                ) {
                    if (response.isSuccessful){

                        nbCoreApp.handler?.post {
                            languages.value = response.body()

                        }


                    }else{
                        nbCoreApp.apiCallFailedV2(call, response)

                    }

                }
            })
        }catch (ex: java.lang.Exception){
            ex.printStackTrace()
        }

        return languages
    }


    /**
     * Sends only the selected language's code and reports the outcome as true on a successful
     * status. It reports false on an error status or a network failure.
     */
    fun setLanguageForCourse(
        teamId: Long,
        selected: NbLanguageDetails,
        courseId: Long,
        courseProgressId: Long
    ):LiveData<Boolean>{

        val isSelected = MutableLiveData<Boolean>()


            val languagePayload = NbLanguageUpdate(
                selected.code
            )

        val languageCall = service.setLanguageForCourse(nbCoreApp.authToken, teamId, courseId, courseProgressId,false,  languagePayload)

        try {
            languageCall.enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    nbCoreApp.handler?.post {
                        isSelected.value = false
                    }
                }

                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                if (response.isSuccessful){
                    nbCoreApp.handler?.post {
                        isSelected.value=true
                    }
                }else {
                    nbCoreApp.handler?.post {
                        isSelected.value=false
                    }
                }
                }
            })
        }catch (ex: java.lang.Exception){
            ex.printStackTrace()
        }


        return isSelected
    }


}
