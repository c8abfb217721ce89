/*
 * Runs one course chapter's packaged web content in a full-screen WebView and acts as the
 * key/value store behind the page's JavaScript bridge. onCreate sets up the WebView, reads the ids
 * from the launch intent and looks up the locally stored course to find the content URL, the next
 * chapter and the attempt count. It then fetches the saved key/value state from the server and
 * loads the page after that call returns, whether or not it succeeded. The shared map holds every
 * value the page reads or writes. saveProgress posts the map unchanged, while finishScorm turns it
 * into a section result (pass flag, score, attempts) and posts that. The server's reply opens the
 * completion screen or one of several popups, and preview mode never posts anything.
 */
package tech.seltabex.nbtraining.training

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.customui.NbCustomProgressDialog
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.model.NbScormElement
import tech.seltabex.nbcommon.model.NbSectionResponseDataModel
import tech.seltabex.nbcommon.model.NbTrainingSectionProgressResultDataModel
import tech.seltabex.nbcommon.model.enums.NbElementType
import tech.seltabex.nbcommon.model.training.NbCourseWithProgress
import tech.seltabex.nbcommon.model.util.NbApiErrorResponse
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.analytics.NbAnalytics
import tech.seltabex.nbtraining.api.NbTrainingApiProvider
import tech.seltabex.nbtraining.repository.NbTrainingDaoProvider
import tech.seltabex.nbtraining.training.utils.NbScromCallback
import tech.seltabex.nbtraining.training.utils.ScromWebViewListener
import tech.seltabex.nbtraining.training.viewModels.NbTrainingCourseViewModel
import java.net.SocketTimeoutException
import java.util.Date
import java.util.HashMap
import java.util.Locale

class NbTrainingScromActivity : NbAbstractActivity(), NbScromCallback {
    /**
     * Looked up with findViewById on every access, so it only resolves once setContentView has run
     * in onCreate.
     */
    private val scrom_web_view: WebView get() = findViewById(R.id.scrom_web_view)
    companion object {
        const val KEY_PREVIEW_MODE: String = "tech.seltabex.nbcore.nbui.KEY_PREVIEW_MODE"

        const val CHAPTER_ID_KEY: String = "tech.seltabex.nbcore.nbui.training.CHAPTER_ID"
        const val COURSE_ID_KEY: String = "tech.seltabex.nbcore.nbui.training.COURSE_ID_KEY"
        const val COURSE_PROGRESS_ID_KEY: String = "tech.seltabex.nbcore.nbui.training.COURSE_PROGRESS_ID_KEY"
        const val TEAM_ID_KEY: String = "tech.seltabex.nbcore.nbui.TEAM_ID_KEY"
        const val COURSE_URL: String = "tech.seltabex.nbcore.nbui.training.COURSE_URL"
        val TAG: String = NbTrainingScromActivity::class.java.simpleName

        // Builds the launch intent for this screen. initIntent reads these extras back and falls
        // back to 0 or false for any that are missing.
        fun getIntent(
            context: Context,
            courseId: Long,
            chapterId: Long,
            courseProgressId: Long,
            teamId: Long,
            isPreviewMode: Boolean
        ): Intent {
            val intent = Intent(context, NbTrainingScromActivity::class.java)
            intent.putExtra(CHAPTER_ID_KEY, chapterId)
            intent.putExtra(COURSE_ID_KEY, courseId)
            intent.putExtra(COURSE_PROGRESS_ID_KEY, courseProgressId)
            intent.putExtra(TEAM_ID_KEY, teamId)
            intent.putExtra(KEY_PREVIEW_MODE, isPreviewMode)
            return intent
        }
    }

    private var isInPreviewMode = false
    /**
     * Starts with only the interaction count seeded. updateMap replaces the whole object when the
     * server returns stored state.
     */
    var map = HashMap<String, String>()//Contains all API call and their corresponding data
    var responseDataModel = NbSectionResponseDataModel()
    var courseId: Long = 0
    var courseTitle: String = ""
    var chapterId: Long = 0
    var courseProgressId: Long = 0
    /**
     * Set true when the following chapter's type is LESSON or SCORM_LESSON, ignoring case. It
     * stays true if no following chapter is found.
     */
    var isNextChapterIsLesson = true
    /**
     * True only for SCORM_LESSON chapters. It picks "Lesson" or "Challenge" in the exit dialog and
     * decides whether completion opens at once or waits for a course refresh.
     */
    var isCurrentLesson = true
    /**
     * -1 means no following chapter. launchChapterCompleteActivity treats any negative value as
     * the last chapter, and postUserProgress only sends values above 0.
     */
    var nextChapterId: Long = -1
    /**
     * Attempts already recorded for this chapter; postUserProgress reports this plus one.
     */
    private var attempts: Long = 0
    var progressId: Long = 0
    var teamId: Long = 0
    /**
     * Computed in initIntent and passed to the completion screen.
     */
    private var canRetry: Boolean = false
    var url: String? = null
    var nextChapterTitle: String = ""
    var currentChapterTitle: String = ""
    var fullCourseData: NbCourseWithProgress? = null
    /**
     * Position of this chapter in chapterOverviews, sent with the pause analytics event.
     */
    private var exitChapterCount: Int = 0

    override fun apiError(error: NbApiError) {
    }

    /**
     * Get the stored Value for Scrom
     */
    override fun getValue(key: String): String? {
        // Returns null for any key that was never set or fetched.
        return map[key]
    }

    /**
     * Set The value for Scrome
     */
    override fun setValue(key: String, value: String) {
        // Values stay in memory only until saveProgress or finishScorm posts the map.
        map[key] = value
    }

    override fun finishScorm() {
        // Preview closes the screen without sending any result.
        if (this.isInPreviewMode) {
            this.finish()
        } else {
            this.postUserProgress()
        }
    }

    override fun saveProgress() {
        // Page-triggered save: posts the map in the background and keeps the screen open.
        this.saveProgress(false)
    }

    override fun onBackPressed() {
        // Back never closes the screen directly; it always goes through the exit dialog.
        this.showCloseAlertDialog()
    }

    @SuppressLint("SetJavaScriptEnabled", "SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nb_a_training_scrom)
        // Order matters: the view must exist before the WebView is configured, and initIntent must
        // fill the ids and url before setData fetches state and loads the page.
        this.initializeValues()
        this.initIntent(savedInstanceState)
        this.setListener()
        this.setData()
    }

    override fun onResume() {
        super.onResume()
        // Immersive mode is reapplied on every resume, as well as when the exit dialog closes.
        hideBottomButtons()
        // Keeps the WebView's pause and resume in step with the activity, so page activity is held
        // while the screen is in the background.
        scrom_web_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        scrom_web_view.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        scrom_web_view.destroy()
    }

    private fun setData() {
        hideBottomButtons()
        getProgress()
    }

    private fun setListener() {
        // The page's scripts reach the listener under the name API. It is built with this
        // activity, which implements NbScromCallback.
        scrom_web_view.addJavascriptInterface(ScromWebViewListener(this), "API")
    }

    private fun initializeValues() {
        // Seeds the interaction count so a read before any server data arrives gets "0" instead of
        // null.
        map["cmi.interactions._count"] = "0"
        scrom_web_view.settings.javaScriptEnabled = true
        scrom_web_view.settings.domStorageEnabled = true
        scrom_web_view.settings.useWideViewPort = true
        // Together with useWideViewPort and loadWithOverviewMode, a scale of 1 starts the page
        // zoomed out to fit the screen width.
        scrom_web_view.setInitialScale(1)
        scrom_web_view.settings.builtInZoomControls = true
        scrom_web_view.settings.allowFileAccess = true
        scrom_web_view.settings.loadWithOverviewMode = true

        scrom_web_view.webChromeClient = WebChromeClient()
        // Lets the content start audio or video without a tap.
        scrom_web_view.settings.mediaPlaybackRequiresUserGesture = false
    }

    private fun initIntent(savedInstanceState: Bundle?) {
        // Any exception in this block is only printed, and the remaining fields keep their
        // defaults. For example, url stays null, so updateMap never loads a page.
        try {
            // Times in this model are Unix seconds.
            this.responseDataModel.startedAt = this.currentUnixTime
            this.teamId = this.intent.getLongExtra(TEAM_ID_KEY, 0)
            this.chapterId = this.intent.getLongExtra(CHAPTER_ID_KEY, 0)
            this.courseId = this.intent.getLongExtra(COURSE_ID_KEY, 0)
            this.progressId = this.intent.getLongExtra(COURSE_PROGRESS_ID_KEY, 0)
            this.isInPreviewMode = this.intent.getBooleanExtra(KEY_PREVIEW_MODE, false)

            // The course is read from local storage, not the network.
            this.fullCourseData = NbTrainingDaoProvider.getCourseWithProgress(courseId)

            val currentChapter = this.fullCourseData!!.chapters.firstOrNull {
                it.chapterId == this.chapterId
            }

            var scormItem: NbScormElement? = null
            if (this.fullCourseData != null) {
                // Only the first widget of the chapter's content is searched for the scorm_url
                // element.
                val scormElement = currentChapter!!.content.widgets[0].elements.firstOrNull {
                    it.type == NbElementType.scorm_url
                }

                // If the chapter has no scorm_url element, scormElement is null and this cast throws
                // into the catch below.
                scormItem = scormElement as NbScormElement
                this.url = scormItem.data

                // This one section entry, holding the element id and start time, is what
                // postUserProgress later completes and sends.
                var info = NbSectionResponseDataModel.SectionsBean()
                info.id = scormItem.id
                info.startedAt = this.currentUnixTime
                this.responseDataModel.sections.add(info)
                this.courseTitle = this.fullCourseData!!.course.displayName
            }

            val allChapters = this.fullCourseData!!.chapterList

            // Sorts in place by seqNo so that index + 1 is the following chapter.
            allChapters.sortBy { it.seqNo }

            // check if there is a chapter after this one
            if (currentChapter != null) {
                // Example: sorted ids [10, 11, 12] with chapterId 11 set nextChapterId to 12. With
                // chapterId 12 it is the last entry, so nextChapterId stays -1.
                for (index in allChapters.indices) {
                    if (this.chapterId == allChapters[index].id) {
                        if (index < allChapters.size - 1) {
                            this.nextChapterId = allChapters[index + 1].id
                            break
                        }
                    }
                }

                // The title and type come from the chapters list, matched on chapterId. If no
                // match is found, the title stays "" and the lesson flag stays true.
                if (this.nextChapterId > 0) {
                    val nextChapter = this.fullCourseData!!.chapters.firstOrNull { it ->
                        it.chapterId == this.nextChapterId
                    }

                    if (nextChapter != null) {
                        this.nextChapterTitle = nextChapter.info.displayName
                        this.isNextChapterIsLesson =
                            "LESSON".equals(
                                nextChapter.info.type,
                                ignoreCase = true
                            ) || "SCORM_LESSON".equals(nextChapter.info.type, ignoreCase = true)
                    }
                }
            }

            val chapterProgressList = this.fullCourseData!!.chapterOverviews

            // If no overview matches, attempts and exitChapterCount both stay 0.
            for ((index, progressModel) in chapterProgressList.withIndex()) {
                if (progressModel.id == this.chapterId) {
                    this.attempts = progressModel.attempts
                    this.exitChapterCount = index
                    break
                }
            }

            // courseProgressId comes from the stored course and is used for the course refresh.
            // The per-chapter calls use progressId from the intent.
            this.courseProgressId = this.fullCourseData?.progress!!.id
            this.isCurrentLesson = "SCORM_LESSON".equals(currentChapter!!.info.type, ignoreCase = true)
            this.currentChapterTitle = currentChapter.info.displayName

            // Example: with maxAttempts 3, attempts 1 gives 1 < 2, which is true; attempts 2 gives
            // false.
            this.canRetry = this.attempts < currentChapter.info.maxAttempts - 1
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every outcome, whether a response, a failure or a thrown exception, ends in updateMap, so
     * the page is always loaded once.
     */
    private fun getProgress() {
        try {
            NbTrainingApiProvider.trainingService
                .getUserProgressScrom(
                    NbCommonApp.authToken,
                    this.teamId,
                    this.courseId,
                    this.chapterId,
                    this.progressId
                )
                .enqueue(object : Callback<HashMap<String, String>> {
                    override fun onResponse(
                        call: Call<HashMap<String, String>>,
                        response: Response<HashMap<String, String>>
                    ) {
                        // With Retrofit, body() is null for a non-success response, so the current
                        // map is kept in that case.
                        updateMap(response.body())
                    }

                    override fun onFailure(call: Call<HashMap<String, String>>, t: Throwable) {
                        updateMap(null)
                    }
                })
        } catch (e: Exception) {
            updateMap(null)
        }
    }

    /**
     * Null data keeps the existing map but still loads the page.
     */
    fun updateMap(data: HashMap<String, String>?) {
        if (data != null) {
            map = data
            // Saved state without the interaction count gets it restored to "0".
            if (map["cmi.interactions._count"] == null) {
                map["cmi.interactions._count"] = "0"
            }
        }

        // Page loading is posted to the main-thread executor because WebView calls belong on the
        // UI thread.
        NbCommonApp.appExecutors.mainThread().execute {
            // url is null when initIntent found no scorm_url element, and then nothing is loaded.
            if (url != null) {
                scrom_web_view.loadUrl(url!!)
            }
        }
    }

    fun hideBottomButtons() {
        // Sticky immersive flags hide both bars; they reappear briefly after a swipe and then hide
        // again.
        val decorView = window.decorView
        // Hide both the navigation bar and the status bar.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    private fun showCloseAlertDialog() {
        // Skips showing a dialog on a closing activity.
        if (isFinishing || isDestroyed) return
        // The page is paused while the dialog is up. The dismiss listener resumes it after any
        // button, including Exit, until finish takes effect.
        scrom_web_view.onPause()

        // Example: a SCORM_LESSON chapter shows "Lesson", while any other type shows "Challenge".
        val chapterType = if (isCurrentLesson) "Lesson" else "Challenge"

        val message =
            "Your progress on the current $chapterType will be lost if you exit and you will have to restart it again. All previous chapter progress will be retained. Do you wish to continue?"
        AlertDialog.Builder(this)
            .setTitle("")
            .setMessage(
                message
            )
            .setPositiveButton(
                getString(R.string.action_exit, chapterType).uppercase(Locale.ROOT)
            ) { _, _ ->
                this.saveProgress(true)
                NbAnalytics.pushPauseTrainingEvent(
                    fullCourseData?.course?.displayName, "Scrom", chapterType, currentChapterTitle, 0, exitChapterCount
                )
                // saveProgress returns early in preview mode and never finishes, so preview closes
                // here instead.
                if (this.isInPreviewMode) {
                    super.onBackPressed()
                }
            }
            .setNegativeButton(
                getString(R.string.action_cancel).uppercase(Locale.ROOT)
            ) { _, _ ->
                scrom_web_view.onResume()
                hideBottomButtons()
            }.setOnDismissListener {
                scrom_web_view.onResume()
                hideBottomButtons()
            }.setIcon(null)
            .show()

    }

    /**
     * Posts the raw key/value map. With isBackPressed true it blocks behind a progress dialog and
     * closes the screen afterwards; otherwise it runs silently in the background.
     */
    private fun saveProgress(isBackPressed: Boolean) {
        // Nothing is posted while finishing or in preview, and exceptions are swallowed.
        if (isFinishing || this.isInPreviewMode) return
        try {
            if (isBackPressed) {
                val dialog = NbCustomProgressDialog.progressDialog(this, "Submitting your results")
                dialog.show()
                NbTrainingApiProvider.trainingService
                    .postUserProgressScrom(
                        NbCommonApp.authToken,
                        this.teamId,
                        this.courseId,
                        this.chapterId,
                        this.progressId,
                        map
                    )
                    .enqueue(object : Callback<Any> {
                        // The screen closes after either a response or a failure, so a failed save
                        // still exits.
                        override fun onResponse(call: Call<Any>, response: Response<Any>) {
                            if (isBackPressed) {
                                this@NbTrainingScromActivity.finish()
                                dialog.dismiss()
                            }
                        }

                        override fun onFailure(call: Call<Any>, t: Throwable) {
                            if (isBackPressed) {
                                this@NbTrainingScromActivity.finish()
                                dialog.dismiss()
                            }
                        }
                    })
            } else {
                // Silent background save: the outcome is ignored and the screen stays open.
                NbTrainingApiProvider.trainingService
                    .postUserProgressScrom(
                        NbCommonApp.authToken,
                        this.teamId,
                        this.courseId,
                        this.chapterId,
                        this.progressId,
                        map
                    )
                    .enqueue(object : Callback<Any> {
                        override fun onResponse(call: Call<Any>, response: Response<Any>) {
                        }

                        override fun onFailure(call: Call<Any>, t: Throwable) {

                        }
                    })
            }

        } catch (e: Exception) {

        }
    }

    // Current time in seconds
    private val currentUnixTime: Long
        get() = System.currentTimeMillis() / 1000

    /**
     * Builds the final section result from the map and posts it. Example: lesson_status "Passed"
     * with score.raw "87.6" and 1 prior attempt sends isPassed true, score 87 and attempts 2.
     */
    private fun postUserProgress() {
        val progressDialog =
            NbCustomProgressDialog.progressDialog(this, "Submitting your results")
        try {
            progressDialog.show()
            if (this.nextChapterId > 0) {
                this.responseDataModel.nextChapterId = this.nextChapterId
            }

            // The pass check is a case-insensitive match on "passed"; any other value, or a
            // missing one, is false.
            this.responseDataModel.isPassed =
                "passed".equals(map["cmi.core.lesson_status"], ignoreCase = true)
            this.responseDataModel.attempts = (this.attempts + 1).toInt()
            this.responseDataModel.completedAt = this.currentUnixTime
            this.responseDataModel.score = getScore().toInt()

            NbTrainingApiProvider.trainingService
                .postUserProgress(
                    NbCommonApp.authToken,
                    this.teamId,
                    this.courseId,
                    this.chapterId,
                    this.fullCourseData!!.progress.id,
                    this.responseDataModel
                )
                .enqueue(object : Callback<NbTrainingSectionProgressResultDataModel> {
                    override fun onResponse(
                        call: Call<NbTrainingSectionProgressResultDataModel>,
                        response: Response<NbTrainingSectionProgressResultDataModel>
                    ) {
                        // On success, a lesson opens completion at once. A challenge refreshes the
                        // course first.
                        if (response.isSuccessful) {
                            if (this@NbTrainingScromActivity.isCurrentLesson) {
                                progressDialog.dismiss()
                                // The last entry of the returned chapters is taken as this
                                // chapter's progress, and its unlocksAt is passed on.
                                val chapterProgress =
                                    response.body()!!.chapters[response.body()!!.chapters.size - 1]
                                this@NbTrainingScromActivity.launchChapterCompleteActivity(chapterProgress.unlocksAt)
                            } else {
                                this@NbTrainingScromActivity.fetchProgressOfCourse(
                                    response,
                                    progressDialog
                                )
                            }

                            try {
                                // The course-complete event fires only when there is no next
                                // chapter. Elapsed time is now in ms minus progress.startedAt,
                                // divided by 1000; for example, 3,600,000 ms gives 3600.
                                if (this@NbTrainingScromActivity.nextChapterId <= 0) {
                                    val courseJourneyTimeInMilliseconds: Long =
                                        (Date().time - this@NbTrainingScromActivity.fullCourseData!!.progress!!.startedAt)
                                    val courseJourneyTimeInMillisecondsToSeconds =
                                        courseJourneyTimeInMilliseconds / 1000
                                    NbAnalytics.pushCompleteTrainingEvents(
                                        this@NbTrainingScromActivity.fullCourseData?.course?.displayName,
                                        courseJourneyTimeInMillisecondsToSeconds
                                    )
                                }
                            } catch (e: Exception) {

                            }
                        } else {
                            // A missing or unreadable error body becomes the text "null" through
                            // toString.
                            val errorResponse =
                                response.errorBody()?.let { runCatching { it.string() }.getOrNull() }.toString()
                            progressDialog.dismiss()
                            this@NbTrainingScromActivity.handleError(errorResponse)
                        }

                    }

                    override fun onFailure(
                        call: Call<NbTrainingSectionProgressResultDataModel>,
                        t: Throwable
                    ) {
                        // Network failures always offer a retry.
                        progressDialog.dismiss()
                        this@NbTrainingScromActivity.retryProgressPopup()
                        t.printStackTrace()
                    }
                })
        } catch (e: Exception) {
            // Of the exceptions thrown while building or sending the request, only a timeout shows
            // the retry popup.
            if (e is SocketTimeoutException) {
                this.retryProgressPopup()
                progressDialog.dismiss()
            }
            e.printStackTrace()
        }
    }

    /**
     * Can be reached from network callbacks, so the dialog is built on the UI thread. Try Again
     * reruns postUserProgress, which rebuilds the result with a new completedAt.
     */
    private fun retryProgressPopup() {
        if (isFinishing || isDestroyed) return
        runOnUiThread {
            AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(
                    "Oops! We were unable to update your progress. Please retry by clicking on Try Again."
                )
                .setPositiveButton(R.string.action_try_again) { _: DialogInterface, _: Int -> postUserProgress() }
                .setIcon(null)
                .show()
        }

    }

    /**
     * This is the only error popup that returns to training home instead of just finishing. None
     * of these popups can be cancelled.
     */
    private fun courseExpiredPopup() {
        if (isFinishing || isDestroyed) return
        runOnUiThread {
            AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(
                    "Sorry but the course you are trying to take has expired. You can no longer attempt this course."
                )
                .setPositiveButton(R.string.action_okay) { _: DialogInterface, _: Int -> this.launchTrainingHome() }
                .setCancelable(false)
                .setIcon(null)
                .show()
        }

    }

    private fun courseCompletedErrorPopup() {
        if (isFinishing || isDestroyed) return
        runOnUiThread {
            AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(
                    "You have already completed this course. You cannot re-attempt it."
                )
                .setPositiveButton(R.string.action_okay) { _: DialogInterface, _: Int -> finish() }
                .setCancelable(false)
                .setIcon(null)
                .show()
        }

    }

    private fun courseRetryLimitExceededPopup() {
        if (isFinishing || isDestroyed) return
        runOnUiThread {
            AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(
                    "You have exhausted your attempts on this challenge."
                )
                .setPositiveButton(R.string.action_okay) { _: DialogInterface, _: Int -> finish() }
                .setCancelable(false)
                .setIcon(null)
                .show()
        }

    }

    private fun courseNotFoundPopup() {
        if (isFinishing || isDestroyed) return
        runOnUiThread {
            AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(
                    "Sorry but the course you are trying to take has been removed. You can no longer attempt this course."
                )
                .setPositiveButton(R.string.action_okay) { _: DialogInterface, _: Int -> finish() }
                .setCancelable(false)
                .setIcon(null)
                .show()
        }

    }

    /**
     * The code is parsed from the raw error body text.
     */
    fun handleError(errorResponse: String) {
        val apiError = NbApiErrorResponse.generate(errorResponse)
        // Each known code shows its own popup. Any other code offers a retry.
        when (apiError.code) {
            400601 -> this.courseCompletedErrorPopup()
            400102 -> this.courseNotFoundPopup()
            400105 -> this.courseRetryLimitExceededPopup()
            400106 -> this.courseExpiredPopup()
            else -> this.retryProgressPopup()
        }
    }

    private fun launchTrainingHome() {
        val intent = Intent(this, NbTrainingHomeActivity::class.java)
        // CLEAR_TOP removes any activities above an existing home screen in the task, so home
        // comes to the front.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        this.finish()
    }

    /**
     * Passes the chapter outcome to the completion screen, saves responseDataModel locally and
     * then finishes. The last-chapter flag is nextChapterId < 0.
     */
    fun launchChapterCompleteActivity(unlocksAt: Long) {
        // completedAt is overwritten with the launch time, so the locally saved copy carries this
        // time rather than the one sent earlier.
        this.responseDataModel.completedAt = this.currentUnixTime
        startActivity(
            NbTrainingCompleteActivity.getTrainingCompletedIntent(
                this,
                this.isCurrentLesson,
                unlocksAt,
                this.chapterId,
                this.nextChapterId,
                this.currentChapterTitle,
                this.nextChapterTitle,
                this.courseId,
                this.nextChapterId < 0,
                this.isNextChapterIsLesson,
                this.responseDataModel.isPassed,
                this.canRetry,
                this.courseTitle,
                this.progressId,
                this.teamId
            )
        )

        // The saved entry is keyed by the team id from teamState, not by this.teamId.
        NbTrainingDaoProvider.saveTrainingResponses(
            NbCommonApp.teamState.getTeamId(this),
            this.courseId, this.chapterId, this.responseDataModel
        )
        this.finish()
    }

    /**
     * Refreshes the course through the view model before showing completion for a challenge. It is
     * called from a network callback, so it switches to the UI thread before observing.
     */
    private fun fetchProgressOfCourse(
        response: Response<NbTrainingSectionProgressResultDataModel>,
        progressDialog: Dialog
    ) {
        this@NbTrainingScromActivity.runOnUiThread {
            ViewModelProviders.of(this@NbTrainingScromActivity).get(
                NbTrainingCourseViewModel::class.java
            ).getCourseWithProgress(
                this@NbTrainingScromActivity.teamId,
                this@NbTrainingScromActivity.courseId,
                this@NbTrainingScromActivity.courseProgressId,
                this@NbTrainingScromActivity.fullCourseData!!.progress.languageCode
            )
                .observe(
                    this@NbTrainingScromActivity,
                    Observer<Pair<String, NbCourseWithProgress?>?> {
                            pair: Pair<String, NbCourseWithProgress?>? ->
                        if (pair!!.first.equals("remote", ignoreCase = true)) {
                            progressDialog.dismiss()
                            val chapterProgress =
                                response.body()!!.chapters[response.body()!!.chapters.size - 1]
                            this@NbTrainingScromActivity.launchChapterCompleteActivity(chapterProgress.unlocksAt)
                        }
                    })
        }
    }

    /**
     * Example: a raw score of "72.5" gives 72.5. A missing key gives 0.0, and text that can't be
     * parsed, such as "abc", throws, is caught and also gives 0.0.
     */
    private fun getScore(): Double {
        try {
            if (map["cmi.core.score.raw"] != null) {
                return map["cmi.core.score.raw"]!!.toDouble()
            } else {
                return 0.00
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return 0.00
    }
}
