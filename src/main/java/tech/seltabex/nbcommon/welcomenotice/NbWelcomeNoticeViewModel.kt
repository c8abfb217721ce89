/*
 * Drives the welcome-notice onboarding screen. It loads the notice and its comments, picks the
 * create or read fragment, saves a new notice or comment, and reports onboarding events to the
 * server. Every request goes through one Retrofit service per instance. Callbacks may arrive off
 * the main thread, so LiveData writes and toasts are posted to the main-thread executor.
 * getWelcomeNotice should run first, because postComment and loadOlderComments read the
 * welcomeNotice and commentCount it stores. navigation is read when each callback fires, and while
 * it is null, launches are skipped.
 */
package tech.seltabex.nbcommon.welcomenotice

import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.Toast
import com.google.gson.JsonParseException
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import retrofit2.Call
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.api.NbGsonProvider
import tech.seltabex.nbcommon.api.NbRetrofitProvider
import tech.seltabex.nbcommon.events.init.NbNewNoticeInit
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.model.NbNotice
import tech.seltabex.nbcommon.model.widget.NbImageWidget
import tech.seltabex.nbcommon.model.widget.NbImageWithTextData
import tech.seltabex.nbcommon.model.widget.NbTextWidget
import tech.seltabex.nbcommon.util.NbOnboardingEventManager
import tech.seltabex.nbcommon.util.NbOnboardingEvents
import tech.seltabex.nbcommon.welcomenotice.dataModels.Comment
import tech.seltabex.nbcommon.welcomenotice.dataModels.NbError
import tech.seltabex.nbcommon.welcomenotice.dataModels.NbEventPost
import tech.seltabex.nbcommon.welcomenotice.dataModels.NbWelcomeNoticeLayer
import tech.seltabex.nbcommon.welcomenotice.dataModels.PostComment
import tech.seltabex.nbcommon.welcomenotice.dataModels.PostCommentResponse
import java.util.Date

class NbWelcomeNoticeViewModel : ViewModel() {
    var navigation: NbNavigation? = null
    var welcomeNotice: NbNotice? = null
    private val service =
        NbRetrofitProvider.retrofit.create(NbWelcomeNoticeService::class.java)
    var selectedBitMap: Bitmap? = null
    var welcomeNoticeComments = MutableLiveData<ArrayList<Comment>>()
    /**
     * Starts true and is only ever narrowed by getWelcomeNotice, so once it is false it stays
     * false for this instance.
     */
    var isAdminOnboarding = true
    var welcomeNoticeEditTitle: String = ""
    var welcomeNoticeEditDescription: String = ""
    var welcomeNoticeImageUrl: String = ""
    /**
     * Server-side total of comments, copied from the notice response. It becomes null if that
     * response has no body, and loadOlderComments then fails on its non-null assertion.
     */
    var commentCount: Long? = 0


    /**
     * For each postComment request, exactly one of these methods is called.
     */
    interface CommentPostCallback {
        fun onFailure()
        fun onSuccess(comment: Comment)
    }

    fun getWelcomeNotice() {
        // Combined with AND, so a caller that set this to false keeps the read path even inside
        // the admin flow.
        isAdminOnboarding = isAdminOnboarding && NbOnboardingEventManager.isAdminFlow()
        // Any transport failure sends the user home instead of showing an error.
        service.getWelcomeNotice().enqueue(object : retrofit2.Callback<NbWelcomeNoticeLayer> {
            override fun onFailure(call: Call<NbWelcomeNoticeLayer>, t: Throwable) {
                navigation?.launchHomeActivity()
            }

            override fun onResponse(
                call: Call<NbWelcomeNoticeLayer>,
                response: Response<NbWelcomeNoticeLayer>
            ) {
                if (response.isSuccessful) {
                    val responseBody = response.body()

                    commentCount = responseBody?.commentCount
                    welcomeNotice = responseBody?.notice
                    // LiveData.value must be assigned on the main thread, so both the sort and the
                    // assignment happen inside this task.
                    NbCommonApp.appExecutors.mainThread().execute { // runOnUIThread
                        // The non-null assertion throws inside the posted task if the body or its
                        // comment list is null.
                        val resComments = responseBody?.comments!!
                        if (resComments.size > 1) {
                            // Sorted newest first by createdOn. A list of zero or one item is left
                            // as it is.
                            resComments.sortByDescending { comment -> comment.createdOn }
                        }
                        welcomeNoticeComments.value = resComments
                    }
                    // This runs right away, so the fragment may start before the comments task has
                    // posted its list.
                    launchCorrectFragment()
                } else {
                    navigation?.launchHomeActivity()
                }
            }
        })
    }

    fun setWelcomeNotice(
        title: String,
        description: String,
        url: String?,
        origWidth: Int?,
        origHeight: Int?
    ) {
        val welcomeNotice =
            createWelcomeNotice(title, description, url, origWidth, origHeight)
        service.setWelcomeNotice(welcomeNotice).enqueue(object : retrofit2.Callback<Void> {
            override fun onFailure(call: Call<Void?>, t: Throwable) {
                showSomethingWentWrong()
            }

            override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                if (response.isSuccessful) {
                    // The set event is fire-and-forget, so navigation goes home without waiting
                    // for it.
                    pushWelcomePostSetEvent()
                    navigation?.launchHomeActivity()
                } else {
                    handleError(response.errorBody()?.string())
                }
            }
        })
    }


    /**
     * The id is null until getWelcomeNotice has stored a notice.
     */
    fun postComment(comment: String, callback: CommentPostCallback) {
        service.postComment(
            welcomeNotice?.id,
            PostComment(comment)
        ).enqueue(object : retrofit2.Callback<PostCommentResponse> {
            override fun onFailure(call: Call<PostCommentResponse?>, t: Throwable) {
                showSomethingWentWrong()
                callback.onFailure()
            }

            override fun onResponse(
                call: Call<PostCommentResponse?>,
                response: Response<PostCommentResponse?>
            ) {
                if (response.isSuccessful) {
                    val user = NbCommonApp.userState.user
                    // Built locally from the response and the current user, with createdOn set to
                    // client time. It is not added to welcomeNoticeComments, so the caller must
                    // insert it.
                    val comment = Comment(
                        response.body()?.id,
                        "",
                        user.name,
                        user.profilePic,
                        user.id,
                        response.body()!!.text,
                        response.body()?.objectKey,
                        Date().time
                    )
                    callback.onSuccess(comment)
                } else {
                    handleError(response.errorBody()?.string())
                    callback.onFailure()
                }
            }
        })
    }

    fun loadOlderComments() {
        val commentsList = welcomeNoticeComments.value
        // A fetch happens only when fewer comments are loaded than the server count. With 20
        // loaded and a count of 45, it asks from offset 0 for 45 items. With a count of 500, the
        // request is capped at 300.
        if (commentsList != null && welcomeNoticeComments.value!!.size < commentCount!!) {
            service.getComments(
                welcomeNotice?.id,
                0,
                commentCount?.coerceAtMost(300)
            ).enqueue(object : retrofit2.Callback<ArrayList<Comment>> {
                override fun onResponse(
                    call: Call<ArrayList<Comment>?>,
                    response: Response<ArrayList<Comment>?>
                ) {

                    val olderComments = response.body()

                    if (olderComments != null) {
                        NbCommonApp.appExecutors.mainThread().execute { // runOnUIThread
                            // The whole list is replaced, not appended to, and unlike the initial
                            // load it is not re-sorted here.
                            welcomeNoticeComments.value = olderComments
                        }
                    }
                }

                // Failures are ignored and the current list stays as it is.
                override fun onFailure(call: Call<ArrayList<Comment>?>, t: Throwable) {

                }

            })
        }

    }

    private fun showSomethingWentWrong() {
        NbCommonApp.appExecutors.mainThread().execute { // runOnUIThread
            Toast.makeText(
                navigation?.activity?.applicationContext,
                "Something went wrong...",
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    private fun createWelcomeNotice(
        editTitle: String,
        editDescription: String,
        url: String?,
        origWidth: Int?,
        origHeight: Int?
    ): NbNewNoticeInit {
        // Fixed settings: likes on, reposts off, comments on, tagged as a welcome post.
        val newNotice = NbNewNoticeInit(editTitle)
        newNotice.allowLike = true
        newNotice.allowRepost = false
        newNotice.setCommentable(true)
        newNotice.contentType = "WELCOME_POST"
        val textWidget = NbTextWidget(editDescription)
        textWidget.seqNo = 2
        textWidget.populateElements()
        // The image widget is added only for a non-empty URL, with seqNo 1 ahead of the text's
        // seqNo 2. In that case origWidth and origHeight must be non-null, or the assertions
        // throw.
        if (!TextUtils.isEmpty(url)) {
            val imageWidget = NbImageWidget()
            imageWidget.setImage(NbImageWithTextData(url, origWidth!!, origHeight!!, null))
            imageWidget.populateElements()
            imageWidget.seqNo = 1
            newNotice.widgets.add(imageWidget)
        }
        newNotice.widgets.add(textWidget)
        return newNotice
    }

    /**
     * The error body is read as NbError JSON; a null or unparsable body yields a null NbError, so
     * the toast text is null.
     */
    private fun handleError(errorString: String?) {
        // Only JsonParseException is caught, so other exceptions thrown by the parse are not
        // handled here.
        val nbError = try {
            NbGsonProvider.getGson().fromJson(
                errorString,
                NbError::class.java
            )
        } catch (e: JsonParseException) {
            null
        }
        NbCommonApp.appExecutors.mainThread().execute { // runOnUIThread
            Toast.makeText(
                navigation?.activity?.applicationContext,
                nbError?.message,
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    fun launchCorrectFragment() {
        // Admin onboarding shows the create fragment, and every other case shows the read
        // fragment.
        if (isAdminOnboarding) {
            navigation?.launchWelcomeNoticeCreateFragment()
        } else {
            navigation?.launchWelcomeNoticeReadFragment()
        }
    }


    fun showNoInternetConnection() {
        NbCommonApp.appExecutors.mainThread().execute { // runOnUIThread
            Toast.makeText(
                navigation?.activity?.applicationContext,
                "No Internet connection",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Fire-and-forget: both the response and any failure are ignored, so a lost event is not
     * retried.
     */
    private fun pushEvent(tag: String) {
        service.postEvent(NbEventPost(tag)).enqueue(object : retrofit2.Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {}
            override fun onFailure(call: Call<Void>, t: Throwable) {}
        })
    }


    /**
     * Reading the post also marks member onboarding as completed for the current team before the
     * read event is sent.
     */
    fun pushWelcomePostReadEvent() {
        NbEventManager.pushMemberOnboardingCompletedEvent(NbCommonApp.teamState.getTeamId(
            NbCommonApp.application)
        )
        pushEvent(NbOnboardingEvents.WELCOME_POST_READ.name)
    }

    fun pushWelcomePostDismissEvent() {
        pushEvent(NbOnboardingEvents.WELCOME_POST_SKIP.name)
    }


    fun pushWelcomePostSetEvent() {
        pushEvent(NbOnboardingEvents.WELCOME_POST_SET.name)
    }

}
