/*
 * Prefetches the files of one training chapter, shows download progress, and then opens the
 * chapter's section screen. Intent extras identify the course and chapter. The chapter's file
 * entries start in urlsMapTemp and move to urlMapFinal as their sizes become known. A free-space
 * check then either starts the download or offers to continue without it. A LiveData observer on
 * the view model drives the progress bar and retries after network errors. It either launches the
 * section activity once every file is present or, after the retries are used up, asks the user to
 * go on online.
 */
package tech.seltabex.nbtraining.training.prefetch

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import java.text.DecimalFormat
import java.util.Date
import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.model.training.ChapterContentAndInfo
import tech.seltabex.nbcommon.model.training.NbCourseWithProgress
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.analytics.NbAnalytics
import tech.seltabex.nbtraining.repository.NbTrainingDaoProvider
import tech.seltabex.nbtraining.training.section.NbTrainingSectionActivity

internal class NbDownloadTrainingContentActivity : NbAbstractActivity() {
    /**
     * These getters call findViewById on every access instead of caching, so they are only valid
     * after setContentView in onCreate.
     */
    private val iv_close: ImageView get() = findViewById(R.id.iv_close)
    private val ll_downloading: LinearLayout get() = findViewById(R.id.ll_downloading)
    private val ll_parent_offline: LinearLayout get() = findViewById(R.id.ll_parent_offline)
    private val pb_download_progress: ProgressBar get() = findViewById(R.id.pb_download_progress)

    /**
     * The activity is exposed as its own AppCompatActivity so the download call and observe()
     * inside nested listeners can use it as context and lifecycle owner.
     */
    internal val activity: AppCompatActivity by lazy { this }

    /**
     * Set to the current time in initIntent; it is the starting point for the load time reported
     * when the download completes.
     */
    var startTime: Long = 0L
    var courseId: Long = 0L
    var teamId: Long = 0L
    var progressId: Long = 0L
    var chapterId: Long = 0L
    private var isInPreviewMode: Boolean = false
    /**
     * Incremented on each dot tick; only its value modulo 4 matters.
     */
    var handlerCounterForDots: Long = 0L
    private val dotsHandler = Handler()
    /**
     * Each run updates the text and schedules itself again in 500 ms, so once posted it keeps
     * ticking until its callbacks are removed.
     */
    private val dotsRunnable = object : Runnable {
        override fun run() {
            setTextForDownloadingFiles()
            dotsHandler.postDelayed(this, 500L)
        }
    }
    var fullCourseData: NbCourseWithProgress? = null
    var chapter: ChapterContentAndInfo? = null
    /**
     * Counts the retries started by handleRetryLogic; it is never reset, so the limit covers the
     * whole life of the activity.
     */
    var retryCountDownloadFiles: Int = 0

    lateinit var animObject: View

    private var pbAnimation: Animation? = null

    lateinit var pbIndeterminateProgress: LinearLayout

    private lateinit var viewModel: NbDownloadProgressViewModel

    /**
     * Entries whose size lookup came back through onUpdate; together with urlsMapTemp they make up
     * the chapter's full file list.
     */
    var urlMapFinal: ArrayList<UrlMapperClass> = arrayListOf()
    /**
     * Entries still waiting for size info; an empty list is what fileMapFullyUpdate treats as "all
     * sizes known".
     */
    var urlsMapTemp: ArrayList<UrlMapperClass> = arrayListOf()

    /**
     * Lets noInternet skip the first connectivity callback it receives.
     */
    private var isFirstInternetCallbackDone: Boolean = false
    /**
     * Guards downloadFiles so that a second download and observer are not started while one is
     * still running.
     */
    var isDownloading: Boolean = false
    var startTraining: Boolean = false

    private val MAX_RETRY_COUNT = 30


    /**
     * Restarting the animation in onAnimationEnd makes the progress animation loop for as long as
     * the activity lives.
     */
    private val listener = object : Animation.AnimationListener {

        override fun onAnimationRepeat(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {
            animateObject()
        }

        override fun onAnimationStart(animation: Animation?) {}
    }

    private fun animateObject() {

        // Cancelling before reassigning restarts the same Animation instance from the beginning
        // rather than stacking a second run.
        pbAnimation?.cancel()
        animObject.animation = pbAnimation
        pbAnimation?.setAnimationListener(listener)
        pbAnimation?.start()
    }

    /**
     * The order matters: views must be bound before initIntent, because a complete size map in
     * initIntent can reach checkForStorage and the download code that touches them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.nb_a_download_training_content)
        viewModel = ViewModelProviders.of(this).get(NbDownloadProgressViewModel::class.java)
        initViews()
        initIntent()
        setListener()
        setIndeterminateProgress()
        setData()
    }

    fun setData() {

        findViewById<TextView>(R.id.tv_text_percentage_downloading).text = "0%"
        findViewById<LottieAnimationView>(R.id.lav_animation).setAnimation(R.raw.nb_lottie_animation_downloading_2)
        // A large repeat count keeps the Lottie animation playing for the length of a normal
        // download.
        findViewById<LottieAnimationView>(R.id.lav_animation).repeatCount = 1000
        findViewById<LottieAnimationView>(R.id.lav_animation).playAnimation()
    }

    private fun initIntent() {

        startTime = Date().time
        // Missing extras default to 0 or false, so a bare intent yields course id 0, and the
        // course lookup below then decides whether anything happens.
        courseId = intent.getLongExtra(COURSE_ID_KEY, 0L)
        chapterId = intent.getLongExtra(CHAPTER_ID, 0L)
        isInPreviewMode = intent.getBooleanExtra(KEY_PREVIEW_MODE, false)
        teamId = intent.getLongExtra(TEAM_ID_KEY, 0L)
        progressId = intent.getLongExtra(COURSE_PROGRESS_ID_KEY, 0L)

        // If no course is found, nothing starts and no message is shown; the screen just stays at
        // 0%.
        fullCourseData = NbTrainingDaoProvider.getCourseWithProgress(courseId)

        if (fullCourseData != null) {

            chapter = fullCourseData?.chapters?.firstOrNull { it.chapterId == chapterId }

            if (chapter == null) {

                // With no matching chapter, only the toast appears; no download begins and the
                // activity stays open.
                Toast.makeText(applicationContext, "Something went wrong...", Toast.LENGTH_LONG).show()
            } else {

                urlsMapTemp =
                    getFileUrlsMapWithoutSizeInfo(this, chapter!!)

                getDataMap()
            }
        }

        findViewById<ProgressBar>(R.id.pb_download_progress).progress = 0
    }

    private fun getDataMap() {
        // The label update is posted to the main thread because getDataMap is also reached from
        // the connectivity callback path.
        NbCommonApp.appExecutors.mainThread().execute {
            findViewById<TextView>(R.id.tv_text_info).setText(R.string.message_training_fetching_file_info)
        }
        // If every entry already has its size, the lookup is skipped and the storage check runs
        // straight away.
        if (fileMapFullyUpdate()) {

            checkForStorage()
            return
        }
        // A copy is passed, so removals from urlsMapTemp in onUpdate do not alter the list handed
        // to updateFileSize.
        updateFileSize(
            ArrayList(urlsMapTemp),
            object :
                FileSizeMapperCallback {
                override fun onUpdate(item: UrlMapperClass) {

                    // The match uses cloudinaryId, ignoring case, and the updated item (not the
                    // old entry) is what goes into urlMapFinal.
                    val match = urlsMapTemp.firstOrNull {
                        it.cloudinaryId.equals(item.cloudinaryId, ignoreCase = true)
                    }

                    if (match != null) {

                        urlMapFinal.add(item)
                    }

                    if (match != null) {

                        urlsMapTemp.remove(match)
                    }
                }

                override fun onSuccess(list: ArrayList<UrlMapperClass>) {

                    checkForStorage()
                }
            })
    }

    private fun checkForStorage() {

        // Runs on the disk executor, so the storage query and the call chain into downloadFiles
        // start off the main thread.
        NbCommonApp.appExecutors.diskIO().execute {

            val minSizeToBeFreeInByte = if (fileMapFullyUpdate()) {

                var size = 0L

                urlMapFinal.forEach {

                    size += it.size
                }

                // The sum is tripled for headroom. For example, files of 10 MB and 20 MB give 30
                // MB, so 90 MB must be free.
                size * 3
            } else {

                // 200 MB while the file sizes are not fully known
                209715200L
            }

            if (NbTrainingFileManager.isStorageAvailableForTraining(
                    minSizeToBeFreeInByte
                )
            ) {

                // When sizes are still unknown the download starts in indeterminate mode, since no
                // total is available for a percentage.
                downloadFiles(!fileMapFullyUpdate())
            } else {

                // The activity is passed as the dialog context; this method is called from the
                // disk thread, and the dialog itself is posted to the main thread.
                alertDialogForLowSpace(this, chapterId, chapter?.content?.title)
            }
        }
    }


    private fun fileMapFullyUpdate(): Boolean {

        // True when no entry is still waiting for size info, including a chapter that had no
        // entries at all.
        return urlsMapTemp.size == 0
    }

    private fun alertDialogForLowSpace(context: Context, chapterId: Long, chapterName: String?) {

        // Skips showing a dialog on an activity that is finishing or destroyed, where building it
        // would fail.
        if (isFinishing || isDestroyed) {

            return
        }

        NbCommonApp.appExecutors.mainThread().execute {

            // Free internal memory is reported in MB with up to two decimals. For example,
            // 524288000 bytes / 1048576 = 500, reported as "500".
            NbAnalytics.pushTrainingLowSpaceEvent(
                fullCourseData?.course?.displayName.orEmpty(),
                chapterName.orEmpty(),
                DecimalFormat("#.##").format((availableInternalMemorySize.toDouble() / (1024L * 1024L))),
                ""
            )

            AlertDialog.Builder(context)
                .setTitle(R.string.title_training_not_enough_space)
                .setMessage(R.string.message_training_not_enough_space)
                .setNegativeButton(
                    R.string.action_cancel
                ) { _, _ -> finish() }
                .setPositiveButton(
                    R.string.action_continue
                ) { _, _ ->
                    run {
                        // "Continue" opens the section screen with getSectionIntent whatever
                        // isInPreviewMode holds, then closes this screen.
                        startActivity(
                            NbTrainingSectionActivity.getSectionIntent(
                                this@NbDownloadTrainingContentActivity,
                                courseId,
                                chapterId,
                                progressId,
                                teamId
                            )
                        )

                        finish()
                    }
                }
                .show()
        }
    }

    private fun downloadFiles(isIndeterminate: Boolean) {

        isAllFileDownloaded(

            this,
            chapter,
            object : NbFileMapperTrainingContentListener {

                // The first check covers files already on the device: if all are present, the
                // download is skipped entirely.
                override fun onSuccess(allFileDownloaded: Boolean) {

                    NbCommonApp.appExecutors.mainThread().execute {

                        if (allFileDownloaded) {
                            launchTrainingSectionActivity()
                        } else {

                            handleIndeterminateVisibility(isIndeterminate)

                            // Retries call downloadFiles again; this flag stops that from adding
                            // another observer while a download is still active.
                            if (isDownloading.not()) {

                                isDownloading = true

                                runHandler()

                                // Both lists are merged, so files whose size lookup never finished
                                // are still downloaded.
                                val urlsToDownload = ArrayList(urlsMapTemp).apply { addAll(urlMapFinal) }

                                viewModel.downloadTrainingContent(
                                    activity,
                                    urlsToDownload,
                                    isIndeterminate
                                )
                                    .observe(activity,
                                        Observer<ProgressUpdateModel> { t ->

                                            isDownloading = !t.isDownloadCompleted

                                            // A percentage above 100 is handled like indeterminate
                                            // progress, hiding the percent label and showing the
                                            // indeterminate view.
                                            if (t.isIndeterminate || t.percentageDownloaded > 100) {

                                                findViewById<TextView>(R.id.tv_text_percentage_downloading).visibility =
                                                    View.GONE

                                                handleIndeterminateVisibility(true)
                                            } else {

                                                handleIndeterminateVisibility(false)

                                                findViewById<ProgressBar>(R.id.pb_download_progress).progress =
                                                    t.percentageDownloaded

                                                findViewById<TextView>(R.id.tv_text_percentage_downloading).visibility =
                                                    View.VISIBLE

                                                findViewById<TextView>(R.id.tv_text_percentage_downloading).text =
                                                    "${t.percentageDownloaded}%"
                                            }

                                            // The bar's mode is written only when it differs from
                                            // the update, which avoids resetting it on every
                                            // progress event.
                                            if (findViewById<ProgressBar>(R.id.pb_download_progress).isIndeterminate != t.isIndeterminate) {

                                                findViewById<ProgressBar>(R.id.pb_download_progress).isIndeterminate =
                                                    t.isIndeterminate
                                            }

                                            // Completion is acted on only while connected; when
                                            // offline, the connectivity callbacks drive what
                                            // happens next instead.
                                            if (isConnected && t.isDownloadCompleted) {

                                                if (t.hasNetworkError) {

                                                    handleRetryLogic()
                                                } else {

                                                    // After a download completes without a network
                                                    // error, the files are checked again, and anything
                                                    // still missing leads to a retry.
                                                    isAllFileDownloaded(

                                                        activity,
                                                        chapter,
                                                        object :
                                                            NbFileMapperTrainingContentListener {

                                                            override fun onSuccess(allFileDownloaded: Boolean) {


                                                                    NbCommonApp.appExecutors.mainThread()
                                                                        .execute {

                                                                            if (allFileDownloaded) {

                                                                                launchTrainingSectionActivity()

                                                                                try {
                                                                                    // Division by 3,600,000 ms per hour, so the elapsed
                                                                                    // time is in fractional hours. 5,400,000 ms (90
                                                                                    // minutes) gives 1.5.
                                                                                    val trainingLoadTime =
                                                                                        (Date().time - startTime) / (60.0 * 60 * 1000)

                                                                                    // The course and chapter names are force-unwrapped
                                                                                    // here; any exception from this block only skips the
                                                                                    // analytics event, because the launch has already
                                                                                    // happened.
                                                                                    NbAnalytics.pushTrainingPrefetchContentEvent(
                                                                                        fullCourseData?.course?.displayName!!,
                                                                                        chapter!!.info.displayName,
                                                                                        DecimalFormat("#.##").format(
                                                                                            trainingLoadTime
                                                                                        )
                                                                                    )
                                                                                } catch (ex: Exception) {
                                                                                    ex.printStackTrace()
                                                                                }

                                                                            } else {

                                                                                handleRetryLogic()
                                                                            }
                                                                        }
                                                            }
                                                        }
                                                    )
                                                }
                                            }
                                        })
                            }
                        }
                    }
                }
            })
    }

    private fun initViews() {

        // The animation is loaded once and reused by animateObject on every loop.
        pbAnimation = AnimationUtils.loadAnimation(this, R.anim.progress_animation)
        pbIndeterminateProgress = findViewById(R.id.pb_indeterminate_progress)
        animObject = findViewById(R.id.anim_object)
    }

    private fun setIndeterminateProgress() {

        animateObject()
    }

    internal fun handleIndeterminateVisibility(isIndeterminate: Boolean) {

        // Posted to the main thread so that callers on any thread can switch between the
        // indeterminate view and the percentage bar.
        NbCommonApp.appExecutors.mainThread().execute {
            if (isIndeterminate) {
                pbIndeterminateProgress.visibility = View.VISIBLE
                pb_download_progress.visibility = View.GONE
            } else {

                pbIndeterminateProgress.visibility = View.GONE
                pb_download_progress.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reposts itself every 500 ms and keeps cycling the dot text until the activity is destroyed.
     * Only one ticker runs at a time.
     */
    internal fun runHandler() {

        // Removing any pending callback first means repeated calls restart the ticker instead of
        // adding another one.
        dotsHandler.removeCallbacks(dotsRunnable)
        dotsHandler.postDelayed(dotsRunnable, 500L)
    }

    override fun onDestroy() {
        // Stops the self-reposting runnable so it does not keep touching views after the activity
        // is gone.
        dotsHandler.removeCallbacks(dotsRunnable)
        super.onDestroy()
    }

    private fun setTextForDownloadingFiles() {

        findViewById<TextView>(R.id.tv_text_info).setText(R.string.message_training_downloading_file)
        handlerCounterForDots++
        var dot = ""
        // The counter cycles through four dot strings. For example, the 5th tick gives 5 % 4 = 1,
        // which shows " .".
        when (handlerCounterForDots % 4) {

            0L -> {
                dot = ""
            }
            1L -> {
                dot = " ."
            }
            2L -> {
                dot = " . ."
            }
            3L -> {
                dot = " . . ."
            }
        }
        findViewById<TextView>(R.id.tv_dots).text = dot
    }

    private fun setListener() {

        // The close button finishes the screen directly, without the confirmation dialog that the
        // back button uses.
        iv_close.setOnClickListener {
            finish()
        }
    }

    private fun handleInternet() {

        ll_downloading.visibility = View.VISIBLE
        ll_parent_offline.visibility = View.GONE
        // Showing the progress views again also reruns the size lookup, which leads back into the
        // storage check and download.
        getDataMap()
    }

    private fun handleNoInternet() {

        ll_parent_offline.visibility = View.VISIBLE
        ll_downloading.visibility = View.GONE
    }

    internal fun launchTrainingSectionActivity() {

        // Preview mode picks a different section intent; both branches pass the same ids.
        if (isInPreviewMode) {

            startActivity(
                NbTrainingSectionActivity.getSectionIntentInPreviewMode(
                    this@NbDownloadTrainingContentActivity,
                    courseId,
                    chapterId,
                    progressId,
                    teamId
                )
            )
        } else {

            startActivity(
                NbTrainingSectionActivity.getSectionIntent(
                    this@NbDownloadTrainingContentActivity,
                    courseId,
                    chapterId,
                    progressId,
                    teamId
                )
            )
        }

        // Finishing removes this screen, so returning from the section screen does not come back
        // to the download.
        finish()
    }

    /**
     * The first callback only sets the flag. After that, true schedules handleInternet after 1000
     * ms and false switches to the offline layout at once.
     */
    override fun noInternet(noInternetError: Boolean) {

        if (isFirstInternetCallbackDone.not()) {

            isFirstInternetCallbackDone = true
        } else {

            if (noInternetError) {

                Handler().postDelayed({

                    handleInternet()
                }, 1000)
            } else {

                handleNoInternet()
            }
        }
    }

    override fun onBackPressed() {

        // Back does nothing while isConnected is false; when connected, it asks for confirmation
        // first.
        if (isConnected) {

            showDownloadCancelAlertDialog()
        }
    }

    private fun showDownloadCancelAlertDialog() {

        if (isFinishing || isDestroyed) {

            return
        }

        NbCommonApp.appExecutors.mainThread().execute {

            // The buttons are crossed over: the positive "no" button just closes the dialog, while
            // the negative "yes" button leaves the screen.
            AlertDialog.Builder(this)
                .setTitle(R.string.title_training_cancel_download)
                .setMessage(R.string.message_training_cancel_download)
                .setPositiveButton(
                    R.string.action_no,
                    null
                )
                .setNegativeButton(
                    R.string.action_yes
                ) { dialog, _ ->
                    run {
                        dialog.dismiss()
                        // The superclass back handling is called here, because this class's own
                        // onBackPressed would only show the dialog again.
                        super.onBackPressed()
                    }
                }
                .show()
        }
    }

    /**
     * API error callbacks cause no change on this screen.
     */
    override fun apiError(error: NbApiError) {}

    private fun showGoOnlineAlertDialog() {

        if (isFinishing || isDestroyed) {
            return
        }

        NbCommonApp.appExecutors.mainThread().execute {

            // As in the cancel dialog, "no" is the positive button and just closes the dialog,
            // while "yes" opens the section screen without the prefetched files.
            AlertDialog.Builder(this)
                .setTitle(R.string.title_training_go_online)
                .setMessage(R.string.message_training_go_online)
                .setPositiveButton(
                    R.string.action_no,
                    null
                )
                .setNegativeButton(
                    R.string.action_yes
                ) { _, _ -> launchTrainingSectionActivity() }
                .show()
        }
    }

    /**
     * Retries go from a count of 0 up to 29, so up to 30 forced-indeterminate downloads run before
     * the go-online dialog appears.
     */
    internal fun handleRetryLogic() {

        if (retryCountDownloadFiles < MAX_RETRY_COUNT) {
            downloadFiles(true)
            retryCountDownloadFiles++
        } else showGoOnlineAlertDialog()
    }

    companion object {

        val TAG: String = NbDownloadTrainingContentActivity::class.java.simpleName
        /**
         * The extra keys must match what initIntent reads; getIntent below writes all five.
         */
        const val COURSE_ID_KEY = "tech.seltabex.nbcore.nbui.training.COURSE_ID_KEY"
        const val CHAPTER_ID = "tech.seltabex.nbcore.nbui.training.CHAPTER_ID"

        const val COURSE_PROGRESS_ID_KEY =
            "tech.seltabex.nbcore.nbui.training.COURSE_PROGRESS_ID_KEY"
        const val KEY_PREVIEW_MODE = "tech.seltabex.nbcore.nbui.KEY_PREVIEW_MODE"
        const val TEAM_ID_KEY = "tech.seltabex.nbcore.nbui.TEAM_ID_KEY"

        fun getIntent(
            context: Context,
            courseId: Long,
            chapterId: Long,
            progressId: Long,
            teamId: Long,
            isInPreviewMode: Boolean
        ): Intent {

            // Builds the intent that initIntent expects, with every id and the preview flag stored
            // under the keys above.
            return Intent(
                context,
                NbDownloadTrainingContentActivity::class.java
            ).apply {
                putExtra(COURSE_ID_KEY, courseId)
                putExtra(CHAPTER_ID, chapterId)
                putExtra(COURSE_PROGRESS_ID_KEY, progressId)
                putExtra(TEAM_ID_KEY, teamId)
                putExtra(KEY_PREVIEW_MODE, isInPreviewMode)
            }
        }
    }
}
