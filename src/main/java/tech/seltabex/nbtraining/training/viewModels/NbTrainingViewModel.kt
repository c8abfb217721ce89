/*
 * Loads the user's course list for a team and publishes it as LiveData for pending courses,
 * completed courses, counters and an optional academy title. fetchAllCourses enqueues one Retrofit
 * call and, for a non-null body, posts to the app handler and sets every value there. A non-empty
 * title is also saved per team in shared preferences. Failures only print, and null bodies do
 * nothing, so earlier values remain.
 */
package tech.seltabex.nbtraining.training.viewModels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.model.training.CourseWithProgressView
import tech.seltabex.nbcommon.model.training.NbTrainingCourseList
import tech.seltabex.nbtraining.api.NbTrainingApiProvider

class NbTrainingViewModel : ViewModel() {

    val service = NbTrainingApiProvider!!.trainingService

    val pendingCourses = MutableLiveData<List<CourseWithProgressView>>()
    val completedCourses = MutableLiveData<List<CourseWithProgressView>>()

    val courseCounters = MutableLiveData<CourseCounters>()

    /**
     * Stays null until a server list carries a non-empty title. A missing or empty title never
     * overwrites an earlier one.
     */
    val learningAcademyActionBarTitle = MutableLiveData<String?>()

    /**
     * context is used only to persist the academy name.
     */
    fun fetchAllCourses( context: Context, teamId: Long ){

        service.getAllCoursesForUser(NbCommonApp.authToken, teamId).enqueue(object : Callback<NbTrainingCourseList>{
            override fun onFailure(call: Call<NbTrainingCourseList>, t: Throwable) {
                t.printStackTrace()

            }

            override fun onResponse(call: Call<NbTrainingCourseList>, response: Response<NbTrainingCourseList>) {

                // An error status normally yields a null body, which skips every update. No error
                // handler is called here.
                val courseList = response.body()

                if (courseList!=null){

                    NbCommonApp.handler.post {

                        val pendingCoursesFromServer = courseList?.pending
                        val completedCoursesFromServer = courseList?.completed

                        val configurableAcademyName = courseList?.title?.value

                        if (configurableAcademyName != null && configurableAcademyName.isNotEmpty()){
                            learningAcademyActionBarTitle.value = configurableAcademyName
                            NbSharedPreferenceProvider.saveLearningAcademyName(context, teamId, (configurableAcademyName))
                        }


                        // The counters start at zero, so a missing list counts as zero rather than
                        // leaving the previous counts.
                        var pendingCount = 0

                        var completedCount = 0

                        var expiredCount = 0

                        if (pendingCoursesFromServer!=null){
                            //  publish the pending courses on a live data object
                            pendingCount = pendingCoursesFromServer.size
                            pendingCourses.value = pendingCoursesFromServer
                        }

                        // The completed list mixes courses whose courseProgress equals "COMPLETED"
                        // (ignoring case) with courses holding other values. All of them are
                        // published, and the two groups are counted separately. Five entries,
                        // three reading "completed", give completed 3 and expired 2.
                        if (completedCoursesFromServer!=null) {

                            // publish the completed courses LiveData
                            completedCourses.value = completedCoursesFromServer
 
                            // filter for completed courses
                            val completedFromList =
                                completedCoursesFromServer.filter { courseWithProgressView ->
                                    "COMPLETED".equals(courseWithProgressView.progress.courseProgress, ignoreCase = true)
                                }

                            // update the counter
                            completedCount = completedFromList.size

                            // filter for expired courses
                            val expiredFromList = completedCoursesFromServer.filter { courseWithProgressView ->
                                !"COMPLETED".equals(courseWithProgressView.progress.courseProgress, ignoreCase = true)
                            }

                                // update the counters
                                expiredCount = expiredFromList.size

                        }

                        // The getters read locals that no longer change after this point, so the
                        // published counters are fixed. They are published even when both lists
                        // are null.
                        courseCounters.value = object :CourseCounters{
                            override val pending: Int
                                get() = pendingCount
                            override val completed: Int
                                get() = completedCount
                            override val expired: Int
                                get() = expiredCount
                        }

                    }
                }
            }
        })
    }


    /**
     * Counts from the most recent successful fetch, as computed in fetchAllCourses.
     */
    interface CourseCounters{
        val pending: Int
        val completed: Int
        val expired: Int
    }
}
