/*
 * Runs one chapter of a training course as a series of pages, one widget per page, which the user
 * steps through with next and previous buttons. initIntent loads the stored course, finds this
 * chapter and the one after it, and turns the chapter into dataContent. updateUi then rebuilds the
 * page at pageCount and scans its elements to decide whether a countdown, audio, video, image or
 * quiz keeps the next button locked. The widget adapter calls back through the
 * SectionWidgetAdapterCallback methods to play media, record answers and unlock navigation, and
 * the Otto load-done events clear the per-page loading flags. Answers and section times collect in
 * responseDataModel, which postUserProgress scores and posts from the last page before the
 * completion screen opens.
 */
package tech.seltabex.nbtraining.training.section

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.material.snackbar.Snackbar

import com.squareup.otto.Subscribe

import java.net.SocketTimeoutException
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.customui.NbCustomProgressDialog
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.events.done.NbLoadingAudioDone
import tech.seltabex.nbcommon.events.done.NbLoadingGifDone
import tech.seltabex.nbcommon.events.done.NbLoadingImageDone
import tech.seltabex.nbcommon.model.NbSectionResponseDataModel
import tech.seltabex.nbcommon.model.NbTrainingSectionProgressResultDataModel
import tech.seltabex.nbcommon.model.training.ChapterContentAndInfo
import tech.seltabex.nbcommon.model.training.NbCourseWithProgress
import tech.seltabex.nbcommon.model.training.elements.NbSectionAudioElement
import tech.seltabex.nbcommon.model.training.elements.NbSectionGifElement
import tech.seltabex.nbcommon.model.training.elements.NbSectionImageElement
import tech.seltabex.nbcommon.model.training.elements.NbSectionPollImageGridElement
import tech.seltabex.nbcommon.model.training.elements.NbSectionPollImageVerticalElement
import tech.seltabex.nbcommon.model.training.elements.NbSectionPollTextElement
import tech.seltabex.nbcommon.model.training.elements.NbSectionVideoElement
import tech.seltabex.nbcommon.model.util.NbApiErrorResponse
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget
import tech.seltabex.nbcommon.model.widget.NbSectionWidget
import tech.seltabex.nbcommon.model.widget.NbSectionWidgetFullScreen
import tech.seltabex.nbcommon.model.widget.NbSectionWidgetPollImageGrid
import tech.seltabex.nbcommon.model.widget.NbSectionWidgetPollImageVertical
import tech.seltabex.nbcommon.model.widget.NbSectionWidgetPollText
import tech.seltabex.nbcommon.model.widget.NbSectionWidgetVerticalStack
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider
import tech.seltabex.nbcommon.ui.NbAudioPlayer
import tech.seltabex.nbcommon.ui.NbVideoPlayer
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.analytics.NbAnalytics
import tech.seltabex.nbtraining.api.NbTrainingApiProvider
import tech.seltabex.nbtraining.repository.NbTrainingDaoProvider
import tech.seltabex.nbtraining.training.NbTrainingCompleteActivity
import tech.seltabex.nbtraining.training.adapter.NbSectionWidgetAdapter
import tech.seltabex.nbtraining.training.dataModel.NbSectionChapterContent
import tech.seltabex.nbtraining.training.dataModel.NbSectionChapterDataModel
import tech.seltabex.nbtraining.training.prefetch.NbFileMapperTrainingContentListener
import tech.seltabex.nbtraining.training.prefetch.NbTrainingFileManager
import tech.seltabex.nbtraining.training.prefetch.isAllFileDownloaded

/**
 * The activity is its own adapter callback, so each page's adapter, rebuilt in setAdapterData,
 * reaches playback, answer and navigation state through this one instance.
 */
class NbTrainingSectionActivity : NbAbstractActivity(), NbSectionWidgetAdapter.SectionWidgetAdapterCallback {
    var fullCourseData: NbCourseWithProgress? = null
    /**
     * Assigned only at the end of initIntent, after every chapter lookup has succeeded; if
     * initIntent fails earlier it stays uninitialized and only dataContent is checked afterwards.
     */
    lateinit var data: NbSectionChapterDataModel
    /**
     * The pages of the chapter, sorted once in initIntent; every page method indexes widgets with
     * pageCount, so pageCount must stay within 0 until widgets.size - 1 whenever they run.
     */
    var dataContent: NbSectionChapterContent? = null
    var chapter: ChapterContentAndInfo? = null
    /**
     * True when the chapter type equals LESSON, ignoring case. Lessons get countdown timers and go
     * straight to the completion screen after posting; other chapters, labelled Challenge, go
     * through fetchProgressOfCourse first.
     */
    var isCurrentLesson = true
    var chapterId: Long = 0
    var courseId: Long = 0
    /**
     * Compared with the count of matching answers from calculateScore; it falls back to 0 when the
     * chapter has no passing score, and then any score passes.
     */
    var PASSING_SCORE = 0
    var currentChapterTitle = ""
    var courseTitle = ""
    private var canRetry = false
    /**
     * Attempts already recorded for this chapter in the course overview; postUserProgress sends
     * this value plus one.
     */
    private var attempts: Long = 0
    var nextChapterTitle = ""
    /**
     * -1 means no chapter follows this one in seqNo order; launchChapterCompleteActivity derives
     * its last-chapter flag from a negative value, and postUserProgress sends the id only when it
     * is above 0.
     */
    var nextChapterId: Long = -1
    var isNextChapterIsLesson = true
    /**
     * Zero-based index of the page on screen, restored from saved state after recreation; the
     * previous button can take it to -1, which closes the screen.
     */
    var pageCount = 0
    /**
     * Tick length in milliseconds handed to CountDownTimer, so the page progress bar moves five
     * times a second.
     */
    val TIMER_TIME_INTERVAL: Long = 200
    /**
     * Countdown length of the current page, read from the widget's runTime and passed to
     * CountDownTimer as milliseconds; 0 means the page has no timer.
     */
    var TIMER_TOTAL_TIME: Long = 0
    /**
     * Milliseconds still left on the page timer; onTick keeps it current so onResume can restart
     * the countdown from where onPause cancelled it.
     */
    var timeLeftCountDownTimer: Long = 0
    var countDownTimer: CountDownTimer? = null
    /**
     * Collects one section entry per visited widget id plus the overall times and score; entries
     * are never removed, so going back and forth reuses them.
     */
    var responseDataModel = NbSectionResponseDataModel()
    /**
     * Id of the widget on screen, used by setUserResponse and increaseNoOfAttempt to find the
     * matching response section.
     */
    var currentWidgetId: Long = 0
    /**
     * Hides the answer popup; showPopUp removes any pending copy before posting it again, so the
     * popup stays up 3 seconds after the latest answer.
     */
    lateinit var msgRunnable: Runnable
    /**
     * Created without a Looper argument, so it posts to the thread that built the activity, which
     * is the main thread.
     */
    val msgHandler = Handler()
    private lateinit var sectionWidgetAdapter: NbSectionWidgetAdapter
    var isImageInFullscreen = false
    var mFullScreenDialogImage: Dialog? = null
    /**
     * Carries the self-rescheduling one-second runnable of updateAudioTiming; stopAudioHandler
     * clears it.
     */
    var audioHandler = Handler()
    /**
     * Together with isAudioLoaded and isGifLoaded, this forms the page-ready check in isAllLoaded;
     * updateUi sets each to false only for element types the page has, and the matching load-done
     * event sets it back to true.
     */
    var isImageLoaded = true
    var isAudioLoaded = true
    var isGifLoaded = true
    private var videoExoPlayer: PlayerView? = null
    private var videoMediaSource: MediaSource? = null
    private var audioMediaSource: MediaSource? = null
    private var videoFrameLayout: FrameLayout? = null
    var hasVideoElement = false
    lateinit var mainContentLayoutVideo: ConstraintLayout
    private var videoLayout: ConstraintLayout? = null
    /**
     * The same view is moved between the activity's fl_audio_controls_layout and the fullscreen
     * image dialog, so it must always be removed from its current parent before being added
     * elsewhere, because a view can have only one parent.
     */
    var audioControlsLayout: RelativeLayout? = null
    var hasAudioElement = false
    var imageElementUrl: String = ""
    var hasQuizElement = false
    var hasImageElement = false
    /**
     * Set by the previous button and cleared by the next button; while true, a video page stays
     * inline instead of opening the fullscreen player on its own.
     */
    var isPreviousClicked = false
    var audioFullscreenButton: ImageView? = null
    /**
     * Schedules the fade-out of the audio controls 4 seconds after they are shown; clearing it
     * restarts that delay.
     */
    var audioHandlerForLayout = Handler()
    /**
     * Registered on the audio time bar only in enableAllAudioControl, so the user can drag to seek
     * only once the controls have been fully enabled.
     */
    var audioProgressListner: TimeBar.OnScrubListener = object : TimeBar.OnScrubListener {
        override fun onScrubStart(timeBar: TimeBar, position: Long) {
            resetAudioControl()
        }

        override fun onScrubMove(timeBar: TimeBar, position: Long) {
        }

        // Seeks to where the drag was released, through the same bounds check as any other scrub.
        override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
            resetAudioControl()
            handleScrubberMoment(position)
        }
    }
    var progressDialog: ProgressDialog? = null
    var teamId: Long = 0
    var progressId: Long = 0
    var courseProgressId: Long = 0
    /**
     * In preview mode the next button is always enabled, poll answers are pre-selected, back
     * closes without a prompt, and the last page closes without posting progress.
     */
    private var isInPreviewMode = false
    /**
     * Set from the isAllFileDownloaded callback; while it is false, noInternet may show the
     * offline snackbar.
     */
    private var isCourseOfflineAvaible = false
    /**
     * Recomputed for each page in updateUi from whether that page's media file is missing locally;
     * noInternet shows the snackbar only when it is true.
     */
    var needToShowNoInternet = false
    /**
     * Remembers whether the video was set to play when the exit dialog opened, so that cancelling
     * restores the same play or pause state.
     */
    var videoPlayWhenReadyStatus = false

    /**
     * These exit fields feed only the pause analytics event sent when the user leaves through the
     * exit dialog.
     */
    private var exitChapterName = ""
    private var exitChapterType = ""
    private var exitChapterCount = 0
    private var exitPageCount = 0
    private var exitPageType = ""
    private var trainingName = ""
    /**
     * Bundle keys under which onSaveInstanceState stores the fullscreen flag and the page index
     * that initIntent restores.
     */
    private val STATE_PLAYER_FULLSCREEN = "STATE_PLAYER_FULLSCREEN"
    private val STATE_CURRENT_PAGE_COUNT = "STATE_CURRENT_PAGE_COUNT"
    /**
     * A finished video unlocks the next button and leaves fullscreen. Opening the fullscreen
     * dialog allows sensor rotation so the video can turn to landscape, and closing it locks the
     * screen back to portrait.
     */
    val videoCallback: NbVideoPlayer.VideoCallbacks = object : NbVideoPlayer.VideoCallbacks {
        override fun onVideoComplete(lastPlayingValue: Boolean) {
            enableNextButton(true)
            NbVideoPlayer.getInstance()!!.closeFullScreenDialog(true)
        }

        override fun onVideoDialogClosed() {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        override fun onVideoDialogOpened() {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

    companion object {
        const val TEAM_ID_KEY = "tech.seltabex.nbcore.nbui.TEAM_ID_KEY"
        const val CHAPTER_ID_KEY = "tech.seltabex.nbcore.nbui.training.CHAPTER_ID"
        const val COURSE_ID_KEY = "tech.seltabex.nbcore.nbui.training.COURSE_ID_KEY"
        const val COURSE_PROGRESS_ID_KEY = "tech.seltabex.nbcore.nbui.training.COURSE_PROGRESS_ID_KEY"
        const val KEY_PREVIEW_MODE = "tech.seltabex.nbcore.nbui.KEY_PREVIEW_MODE"

        /**
         * Builds the normal launch intent; the ids travel as Long extras and the preview flag is
         * false, so progress is posted at the end.
         */
        fun getSectionIntent(context: Context, courseId: Long, chapterId: Long, courseProgressId: Long, teamId: Long): Intent {
            val intent = Intent(context, NbTrainingSectionActivity::class.java)
            intent.putExtra(CHAPTER_ID_KEY, chapterId)
            intent.putExtra(COURSE_ID_KEY, courseId)
            intent.putExtra(COURSE_PROGRESS_ID_KEY, courseProgressId)
            intent.putExtra(TEAM_ID_KEY, teamId)
            intent.putExtra(KEY_PREVIEW_MODE, false)
            return intent
        }

        /**
         * Same extras as getSectionIntent, but with the preview flag set, which makes every page
         * navigable without posting any progress.
         */
        fun getSectionIntentInPreviewMode(context: Context, courseId: Long, chapterId: Long, courseProgressId: Long, teamId: Long): Intent {
            val intent = Intent(context, NbTrainingSectionActivity::class.java)
            intent.putExtra(CHAPTER_ID_KEY, chapterId)
            intent.putExtra(COURSE_ID_KEY, courseId)
            intent.putExtra(COURSE_PROGRESS_ID_KEY, courseProgressId)
            intent.putExtra(TEAM_ID_KEY, teamId)
            intent.putExtra(KEY_PREVIEW_MODE, true)
            return intent
        }

        val TAG: String = NbTrainingSectionActivity::class.java.simpleName
    }

    /**
     * The order matters: initializeValues finds views and sets up the video player, initIntent
     * fills the chapter state, setListener reads pageCount and dataContent, and setData ends by
     * calling updateUi to draw the first page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nb_a_training_section)
        initializeValues()
        initIntent(savedInstanceState)
        setListener()
        setData()
        addLifecycleObservers()
    }

    /**
     * Any touch on the screen brings back the auto-hiding audio controls on pages that have audio.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        if (hasAudioElement) {
            showAudioControlLayout()
        }
    }

    /**
     * Both player singletons receive this activity's lifecycle events, so their reaction to pause
     * and destroy follows the screen.
     */
    private fun addLifecycleObservers() {
        lifecycle.addObserver(NbAudioPlayer.getInstance(this))
        lifecycle.addObserver(NbVideoPlayer.getInstance())
    }

    private fun initializeValues() {
        audioControlsLayout = findViewById(R.id.audio_controls_layout)
        audioFullscreenButton = findViewById(R.id.exo_fullscreen_icon)
        progressDialog = ProgressDialog(this, R.style.ProgressDialogCustome)
        progressDialog?.setTitle("Please wait...")
        // Built here rather than at declaration because it needs findViewById, which works only
        // after setContentView.
        msgRunnable = Runnable {
            findViewById<ConstraintLayout>(R.id.answer_popup_view).visibility = View.GONE
        }
        // Video setup runs before initIntent, so the player singleton already exists when a saved
        // fullscreen state is restored there.
        initializeVideo()
        initializeImageSizeConstants(this)
    }

    private fun initIntent(savedInstanceState: Bundle?) {
        // Any null hit by a !! below aborts the rest of this block, shows an error and closes the
        // screen. The fields not yet
        // assigned keep their defaults, and dataContent stays null, so the null checks on
        // dataContent in setListener and updateUi skip all page handling.
        try {
            // Only set after recreation: it restores the player's fullscreen flag and the page
            // that was on screen, so updateUi reopens that page instead of the first.
            if (savedInstanceState != null) {
                NbVideoPlayer.getInstance()!!.isInFullScreen = savedInstanceState.getBoolean(STATE_PLAYER_FULLSCREEN)
                pageCount = savedInstanceState.getInt(STATE_CURRENT_PAGE_COUNT, 0)
            }

            teamId = intent.getLongExtra(TEAM_ID_KEY, 0)
            chapterId = intent.getLongExtra(CHAPTER_ID_KEY, 0)
            courseId = intent.getLongExtra(COURSE_ID_KEY, 0)
            progressId = intent.getLongExtra(COURSE_PROGRESS_ID_KEY, 0)
            isInPreviewMode = intent.getBooleanExtra(KEY_PREVIEW_MODE, false)

            // The course comes from local storage by courseId; a missing course or missing
            // progress makes the !! below throw into the catch.
            fullCourseData = NbTrainingDaoProvider.getCourseWithProgress(courseId)
            courseProgressId = fullCourseData?.progress!!.id
            courseTitle = fullCourseData!!.course!!.displayName
            // Null when the course has no chapter with this id; the chapter!! a few lines down
            // then aborts the setup.
            chapter = fullCourseData?.chapters?.find { it.chapterId == chapterId }

            isAllFileDownloaded(this, chapter, object : NbFileMapperTrainingContentListener {
                override fun onSuccess(isAllDownloaded: Boolean) {
                    isCourseOfflineAvaible = isAllDownloaded
                }
            })

            PASSING_SCORE = chapter?.info?.passingScore ?: 0
            // Case-insensitive, so lesson and Lesson also count; SCORM_LESSON does not count for
            // the current chapter.
            isCurrentLesson = "LESSON".equals(chapter!!.info.type, true)
            trainingName = fullCourseData!!.course!!.displayName!!

            exitChapterType = if (isCurrentLesson) {
                "Lesson"
            } else {
                "Challenge"
            }
            exitChapterName = chapter!!.info.displayName
            currentChapterTitle = exitChapterName

            // Get chapter progress overview
            for ((index, chapterProgressOverview) in fullCourseData!!.chapterOverviews!!.withIndex()) {
                if (chapterProgressOverview.id == chapterId) {
                    // exitChapterCount takes the chapter's position in the overview list, which is
                    // sent with the pause analytics event.
                    this.attempts = chapterProgressOverview.attempts
                    exitChapterCount = index
                    break
                }
            }

            // Example: with maxAttempts 3 and 1 recorded attempt, 1 < 2 gives true; with 2
            // recorded attempts, 2 < 2 gives false.
            canRetry = attempts < chapter!!.info.maxAttempts - 1
            // The next chapter is the entry right after this one in seqNo order. Example: seqNos
            // 1, 2, 3 with ids 10, 20, 30 and chapterId 20 give nextChapterId 30; for chapterId 30
            // the size check stops the lookup and it stays -1.
            val chapterList = fullCourseData!!.chapterList
                    .sortedBy { it.seqNo }
            if (chapter != null) {
                for ((index, association) in chapterList.withIndex()) {
                    if (chapterId == association.id && index < chapterList.size - 1) {
                        nextChapterId = chapterList[index + 1].id
                        break
                    }
                }

                if (nextChapterId > 0) {
                    val nextChapter = fullCourseData!!.chapters!!.find { it.chapterId == nextChapterId }
                    nextChapter?.let {
                        nextChapterTitle = it.info.displayName
                        // Unlike the check on the current chapter, the next chapter also counts as
                        // a lesson when its type is SCORM_LESSON.
                        isNextChapterIsLesson = "LESSON".equals(nextChapter.info.type, true) || "SCORM_LESSON".equals(nextChapter.info.type, true)
                    }
                }
            }
            // Converts the stored chapter into the section model by going through a Gson JSON
            // tree, so fields are matched by their serialized names rather than by Kotlin type.
            data = NbTrainingApiProvider.gson.fromJson(NbTrainingApiProvider.gson.toJsonTree(chapter), NbSectionChapterDataModel::class.java)
            dataContent = data.content
            // Sorting happens once, before any page is indexed, so pageCount refers to the sorted
            // order for the rest of the screen's life.
            dataContent?.sortWidgets()
            dataContent?.sortAllElements()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun initializeVideo() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        NbVideoPlayer.initialize(this, videoCallback)
    }

    private fun setListener() {
        // Both close icons go through onBackPressed, so the preview rule and the exit confirmation
        // apply to them as well.
        findViewById<ImageView>(R.id.iv_close_opaque).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.iv_close_translucent).setOnClickListener {
            onBackPressed()
        }

        if (dataContent != null) {
            // Covers a one-page chapter or a page restored as the last one, so the button shows
            // finish without a next tap; updateUi later recomputes needToShowNoInternet for that
            // page.
            if (pageCount == dataContent!!.widgets.size - 1) {
                findViewById<TextView>(R.id.tv_button_next).text = getString(R.string.finish)
                findViewById<ImageView>(R.id.iv_next_arrow).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_button_next).setPadding(0, 0, 0, 0)
                needToShowNoInternet = true
                noInternet(isConnected)
            }
        }


        // Before the last page, a tap stamps completedAt on the current section, marks the page
        // visited, and moves forward; on the last page it either closes in preview mode or submits
        // progress.
        findViewById<LinearLayout>(R.id.ll_button_next).setOnClickListener {
            isPreviousClicked = false

            if (hasAudioElement) {
                // Audio is stopped before the page changes, so the next page starts silent until
                // its own audio loads.
                NbAudioPlayer.getInstance(this).stopPlayer()
            }

            if (dataContent != null) {
                if (pageCount < dataContent!!.widgets.size - 1) {
                    updateSectionCompletedAtTime(dataContent!!.widgets[pageCount].id)
                    // A visited page later opens with the next button and all audio controls
                    // unlocked, so going back never locks the user in again.
                    dataContent!!.widgets[pageCount].isVisited = true
                    pageCount++
                    if (pageCount == dataContent!!.widgets.size - 1) {
                        findViewById<TextView>(R.id.tv_button_next).text = getString(R.string.finish)
                        findViewById<ImageView>(R.id.iv_next_arrow).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_button_next).setPadding(0, 0, 0, 0)
                        needToShowNoInternet = true
                        noInternet(isConnected)
                    }
                    updateUi()
                } else if (isInPreviewMode) {
                    finish()
                } else {
                    postUserProgress()
                }
            }
        }

        findViewById<LinearLayout>(R.id.ll_button_previous).setOnClickListener {
            // The flag keeps a video page reached by going back from reopening fullscreen by
            // itself.
            isPreviousClicked = true
            pageCount--
            //Fix for showing arrow image in next button
            if (pageCount >= 0) {
                // The last-page styling set by the next button is undone here, including the 8dp
                // left padding removed for the finish label.
                findViewById<ImageView>(R.id.iv_next_arrow).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_button_next).text = getString(R.string.next)
                findViewById<LinearLayout>(R.id.ll_button_next).setPadding(NbHelper.dpToPx(this, 8f), 0, 0, 0)
                needToShowNoInternet = false
                updateUi()
            } else finish()
        }
    }


    /**
     * The dialog cannot be cancelled, so the user must choose: confirm posts the progress again
     * and cancel closes the screen. runOnUiThread lets it be shown from the network callback and
     * from the catch path.
     */
    private fun retryProgressPopup(courseId: Long) {
        runOnUiThread(Runnable {
            val dialog = Dialog(this, R.style.Dialog)
            dialog.setCancelable(false)
            val confirmationDialogBuilder =
                ConfirmationDialog(this, resources.getString(R.string.error_occurred), resources.getString(R.string.timeout_exception), resources.getString(R.string.ok), resources.getString(R.string.cancel))
            confirmationDialogBuilder.setOnDialogActionListener(
                object : ConfirmationDialog.ConfirmationDialogCallback {
                    override fun onCancel() {
                        dialog.dismiss()
                        finish()
                    }

                    override fun onConfirm() {
                        dialog.dismiss()
                        postUserProgress()
                    }
                }
            )
            dialog.setContentView(confirmationDialogBuilder)
            dialog.show()
        })
    }

    /**
     * Cancelling the timer keeps timeLeftCountDownTimer at its last tick, which onResume uses to
     * continue.
     */
    override fun onPause() {
        super.onPause()
        countDownTimer?.cancel()
        stopPlayingAudio()
    }

    /**
     * The page countdown resumes only on pages without audio; startTimer returns at once when the
     * page has no run time.
     */
    override fun onResume() {
        super.onResume()
        if (!hasAudioElement && timeLeftCountDownTimer > 0) {
            startTimer()
        }
    }

    /**
     * Both values are written only while the video player singleton exists; without it a recreated
     * screen starts again from page 0.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (NbVideoPlayer.getInstance() != null) {
            outState.putBoolean(STATE_PLAYER_FULLSCREEN, NbVideoPlayer.getInstance()!!.isInFullScreen)
            outState.putInt(STATE_CURRENT_PAGE_COUNT, pageCount)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Removing the pending timing runnables stops them from touching this activity's views after
     * it is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopAudioHandler()
    }

    /**
     * Any earlier timer is cancelled first, so at most one countdown runs. For lessons the
     * countdown starts from timeLeftCountDownTimer rather than the full time, and it locks the
     * next button only on pages not yet visited; other chapters just hide the progress bar.
     */
    private fun startTimer() {
        try {
            countDownTimer?.cancel()
        } catch (e: Exception) {
        }
        if (TIMER_TOTAL_TIME <= 0) return

        if (isCurrentLesson) {
            findViewById<ProgressBar>(R.id.pb_user_progress).visibility = View.VISIBLE
            if (!dataContent!!.widgets[pageCount].isVisited) {
                enableNextButton(false)
            }
            // Each tick stores the remaining time and turns it into a percentage for the page
            // progress bar.
            countDownTimer = object : CountDownTimer(timeLeftCountDownTimer, TIMER_TIME_INTERVAL) {
                override
                fun onTick(millisUntilFinished: Long) {
                    // Guards the percentage division below against a zero total.
                    if (TIMER_TOTAL_TIME <= 0) {
                        countDownTimer?.onFinish()
                        return
                    }
                    timeLeftCountDownTimer = millisUntilFinished
                    // Multiplying before dividing keeps integer precision. Example: with a total
                    // of 10000 and 7500 left, (2500 * 100) / 10000 gives 25.
                    val timePassed = ((TIMER_TOTAL_TIME - millisUntilFinished) * 100) / TIMER_TOTAL_TIME
                    updateProgress(timePassed.toInt())
                }

                override
                // Finishing unlocks the next button, fills the bar and closes a fullscreen image
                // dialog if one is open.
                fun onFinish() {
                    timeLeftCountDownTimer = 0
                    enableNextButton(true)
                    updateProgress(100)
                    if (isImageInFullscreen && mFullScreenDialogImage != null) {
                        mFullScreenDialogImage!!.dismiss()
                        mFullScreenDialogImage = null
                        isImageInFullscreen = (false)
                    }
                }
            }.start()
        } else {
            findViewById<ProgressBar>(R.id.pb_user_progress).visibility = View.GONE
        }
    }

    private fun updateProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.pb_user_progress).progress = progress
    }

    /**
     * A new adapter is created for every page. Only NbSectionWidget pages get it attached,
     * together with a vertical layout manager.
     */
    private fun setAdapterData(widget: NbNoticeWidget?) {
        sectionWidgetAdapter = NbSectionWidgetAdapter(this)
        when (widget) {
            is NbSectionWidget -> {
                // Moves the first audio element to index 0 in the widget's own list, so the change
                // lasts for later visits. The break is needed because changing the list while
                // iterating over it would fail on the next step.
                for (element in widget?.elements!!) {
                    //Audio should be at 1st position
                    if (element is NbSectionAudioElement) {
                        widget.elements.remove(element)
                        widget.elements.add(0, element)
                        break
                    }
                }

                sectionWidgetAdapter.trainingWidget = widget
                sectionWidgetAdapter.isLesson = isCurrentLesson
                findViewById<RecyclerView>(R.id.rv_widget_section).adapter = sectionWidgetAdapter
                findViewById<RecyclerView>(R.id.rv_widget_section).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            }
            else -> {
            }
        }
    }

    /**
     * Resets the audio labels, time bar, popup and timer left over from the previous page, then
     * builds the current page. The next button is enabled first and then locked again by whatever
     * element types the page contains.
     */
    private fun updateUi() {
        exitPageCount = pageCount
        findViewById<TextView>(R.id.tv_player_time_audio).text = getString(R.string.initial_timer_value)
        findViewById<TextView>(R.id.tv_total_time_audio).text = getString(R.string.initial_timer_value)
        findViewById<ConstraintLayout>(R.id.answer_popup_view).visibility = View.GONE
        changeTintColor(findViewById(R.id.button_forward_audio), "#FFFFFF")
        enableNextButton(true)
        handlePreviousButtonVisibility()
        // Example: pageCount 2 in a chapter of 10 widgets shows 3/10.
        findViewById<TextView>(R.id.tv_chapter_module_sequence).text = "${pageCount + 1}/${dataContent?.widgets?.size}"
        stopPlayingAudio()
        stopAudioHandler()
        findViewById<DefaultTimeBar>(R.id.pb_audio_progress_audio).setPosition(0)
        findViewById<DefaultTimeBar>(R.id.pb_audio_progress_audio).setBufferedPosition(0)
        timeLeftCountDownTimer = 0
        countDownTimer?.cancel()

        // Setup adapter
        if (dataContent != null) {
            val currentWidget = dataContent!!.widgets[pageCount]
            currentWidgetId = currentWidget.id
            // Full-screen widgets get the opaque action bar and vertical stacks the translucent
            // one. Poll widgets have their element list rebuilt.
            when (dataContent!!.widgets[pageCount]) {
                is NbSectionWidgetFullScreen -> {
                    findViewById<ConstraintLayout>(R.id.action_bar_opaque).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.action_bar_translucent).visibility = View.GONE
                }
                is NbSectionWidgetVerticalStack -> {
                    findViewById<ConstraintLayout>(R.id.action_bar_opaque).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.action_bar_translucent).visibility = View.VISIBLE
                }
                is NbSectionWidgetPollText -> {
                    val pollTextSectionWidget = (dataContent!!.widgets[pageCount] as NbSectionWidgetPollText)
                    val audioElement = pollTextSectionWidget.audio
                    // Clearing the elements before adding keeps the list to exactly the poll
                    // element plus at most one audio element, however many times the page is
                    // shown.
                    val pollElement = convertPollTextWidgetToElement(pollTextSectionWidget, isCurrentLesson)

                    pollElement.data.isInPreviewMode = isInPreviewMode
                    // In preview mode the correct answer is shown as already selected by copying
                    // answerSeqNo into selectedAnswer.
                    if (isInPreviewMode) {
                        pollElement.data.selectedAnswer = pollElement.data.answerSeqNo
                    }
                    pollTextSectionWidget.elements.clear()
                    pollTextSectionWidget.elements.add(pollElement)
                    audioElement?.let {
                        pollTextSectionWidget.elements.add(it)
                    }
                }
                is NbSectionWidgetPollImageGrid -> {
                    val pollImageSectionWidget = (dataContent!!.widgets[pageCount] as NbSectionWidgetPollImageGrid)
                    val audioElement = pollImageSectionWidget.audio
                    val pollElement = convertPollImageGridWidgetToElement(pollImageSectionWidget, isCurrentLesson)

                    // Same rebuild as the text poll: preview flag, preselected correct answer in
                    // preview, then the poll element and optional audio.
                    pollElement.data.isInPreviewMode = isInPreviewMode
                    if (isInPreviewMode) {
                        pollElement.data.selectedAnswer = pollElement.data.answerSeqNo
                    }
                    pollImageSectionWidget.elements.clear()
                    pollImageSectionWidget.elements.add(pollElement)
                    audioElement?.let {
                        pollImageSectionWidget.elements.add(it)
                    }
                }
                is NbSectionWidgetPollImageVertical -> {
                    val pollImageSectionWidget = (dataContent!!.widgets[pageCount] as NbSectionWidgetPollImageVertical)
                    val audioElement = pollImageSectionWidget.audio
                    val pollElement = convertPollImageVerticalWidgetToElement(pollImageSectionWidget, isCurrentLesson)

                    // Same rebuild as the other polls, for the vertical image layout.
                    pollElement.data.isInPreviewMode = isInPreviewMode
                    if (isInPreviewMode) {
                        pollElement.data.selectedAnswer = pollElement.data.answerSeqNo
                    }
                    pollImageSectionWidget.elements.clear()
                    pollImageSectionWidget.elements.add(pollElement)
                    audioElement?.let {
                        pollImageSectionWidget.elements.add(it)
                    }
                }
            }

            // apply timer
            TIMER_TOTAL_TIME = try {
                // Reads runTime from the widget's JSON data; null data, a missing key or a value
                // that is not a number all end in the catch and give 0, which means no timer.
                dataContent!!.widgets[pageCount].data!!.get("runTime").asLong
            } catch (e: Exception) {
                0
            }
            timeLeftCountDownTimer = TIMER_TOTAL_TIME
            // Per-page flags are reset before the element scan, so nothing carries over from the
            // previous page.
            hasAudioElement = false
            hasVideoElement = false
            hasImageElement = false
            isImageLoaded = true
            hasQuizElement = false
            isGifLoaded = true
            isAudioLoaded = true
            needToShowNoInternet = false


            audioMediaSource = null
            videoMediaSource = null

            // The scan stops at the first video or audio element, and later elements are not
            // examined. Example: [image, audio, poll] sets the image flags, then breaks at audio,
            // so hasQuizElement stays false. Because setAdapterData later moves audio to index 0,
            // a revisit stops at the audio element straight away.
            for (element in dataContent!!.widgets[pageCount].elements) {
                if (element is NbSectionVideoElement) {
                    // A video page replaces the timer: the next button waits for onVideoComplete
                    // instead.
                    TIMER_TOTAL_TIME = 0
                    enableNextButton(false)
                    // The offline warning applies only when this page's media is not already
                    // stored on the device.
                    needToShowNoInternet = NbTrainingFileManager.with(this).isFileDownloaded(element.data.url).not()
                    hasVideoElement = true
                    exitPageType = "Video"
                    break
                } else if (element is NbSectionAudioElement) {
                    // An audio page also drops the timer and waits for the audio to load behind
                    // the loader, and then for playback to end before the next button opens.
                    TIMER_TOTAL_TIME = 0
                    isAudioLoaded = false
                    hasAudioElement = true
                    enableNextButton(false)
                    showProgressDialog()
                    needToShowNoInternet = NbTrainingFileManager.with(this).isFileDownloaded(element.data.url).not()
                    break
                } else if (element is NbSectionPollTextElement) {
                    enableNextButton(false)
                    exitPageType = "Quiz"
                    hasQuizElement = true
                } else if (element is NbSectionPollImageVerticalElement || element is NbSectionPollImageGridElement) {
                    if (element is NbSectionPollImageVerticalElement) {
                        // Image polls check only the first option's file to decide whether the
                        // offline warning applies.
                        needToShowNoInternet = NbTrainingFileManager.with(this).isFileDownloaded(element.data.options[0].name).not()
                    } else if (element is NbSectionPollImageGridElement) {
                        needToShowNoInternet = NbTrainingFileManager.with(this).isFileDownloaded(element.data.options[0].name).not()
                    }
                    enableNextButton(false)
                    exitPageType = "Quiz"
                    hasQuizElement = true
                } else if (element is NbSectionImageElement) {
                    // An image page shows the loader and locks the next button until
                    // loadedItemDone reports the image.
                    isImageLoaded = false
                    hasImageElement = true
                    imageElementUrl = element.data.url
                    needToShowNoInternet = NbTrainingFileManager.with(this).isFileDownloaded(imageElementUrl).not()

                    showProgressDialog()
                    enableNextButton(false)
                    exitPageType = "Image"
                } else if (element is NbSectionGifElement) {
                    // A GIF shows the loader until loadGifDone but does not lock the next button.
                    isGifLoaded = false
                    needToShowNoInternet = NbTrainingFileManager.with(this).isFileDownloaded(element.data.url).not()

                    showProgressDialog()
                    exitPageType = "Gif"
                }
            }

            // set timer visibility
            if (TIMER_TOTAL_TIME > 0) {
                // A timer runs only when runTime is positive and no audio or video element zeroed
                // it.
                setProgressVisibility(true)
                startTimer()
            } else {
                setProgressVisibility(false)
            }
            if (!hasVideoElement && NbVideoPlayer.getInstance() != null) {
                // On pages without video the player's source is cleared, so a video from an
                // earlier page does not keep playing.
                NbVideoPlayer.getInstance()!!.setUri(null, false)
            }

            setAdapterData(dataContent!!.widgets[pageCount])
            sectionWidgetAdapter.notifyDataSetChanged()
            // update started at
            if (!isSectionExistInResponseList(currentWidget.id)) {
                // Each widget id gets one response section, created on the first visit; later
                // visits reuse it, and updateSectionStartAtTime overwrites its startedAt every
                // time.
                responseDataModel.sections.add(NbSectionResponseDataModel.SectionsBean().apply { id = currentWidget.id })
            }
            updateSectionStartAtTime(currentWidget.id)

            if (hasAudioElement) {
                showAudioControlLayout()
            } else {
                audioControlsLayout?.visibility = View.GONE
            }
            // Re-evaluates the offline snackbar with the flag just computed for this page.
            noInternet(isConnected)
            // The screen stays on only while a page has audio or video.
            if (!hasAudioElement && !hasVideoElement) {
                disableWakeLock()
            } else {
                enableWakeLock()
            }

            // Comes after all the per-element locks, so a visited page always ends with the next
            // button and the audio controls enabled.
            if (dataContent!!.widgets[pageCount].isVisited) {
                enableNextButton(dataContent!!.widgets[pageCount].isVisited)
                enableAllAudioControl()
            }

            // Quiz pages keep the audio controls hidden here; showAudioControlLayout also returns
            // early on quiz pages.
            if (hasQuizElement) {
                audioControlsLayout?.visibility = View.GONE
            }
        }
    }

    private fun handlePreviousButtonVisibility() {
        // The previous button is hidden on the first page, so going back from there happens only
        // through the close buttons.
        if (pageCount == 0) findViewById<LinearLayout>(R.id.ll_button_previous).visibility = View.GONE
        else findViewById<LinearLayout>(R.id.ll_button_previous).visibility = View.VISIBLE
    }

    private fun setProgressVisibility(isVisible: Boolean) {
        if (isVisible) {
            findViewById<ProgressBar>(R.id.pb_user_progress).visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(R.id.pb_user_progress).visibility = View.GONE
        }
    }

    /**
     * Each run refreshes the time labels and the time bar, then calls this method again to
     * schedule the next run one second later; the loop is cleared by stopAudioHandler from
     * updateUi and onDestroy.
     */
    private fun updateAudioTiming() {
        try {
            audioHandler.postDelayed(object : Runnable {
                override fun run() {
                    findViewById<TextView>(R.id.tv_player_time_audio).text = NbAudioPlayer.getInstance(this@NbTrainingSectionActivity).currentDisplayTime
                    findViewById<TextView>(R.id.tv_total_time_audio).text = NbAudioPlayer.getInstance(this@NbTrainingSectionActivity).totalDisplayTime

                    // The time bar is only moved once the player reports a positive duration.
                    if (NbAudioPlayer.getInstance(this@NbTrainingSectionActivity).totalDuration > 0L) {
                        findViewById<DefaultTimeBar>(R.id.pb_audio_progress_audio).setPosition(NbAudioPlayer.getInstance(this@NbTrainingSectionActivity).currentPosition)
                        findViewById<DefaultTimeBar>(R.id.pb_audio_progress_audio).setBufferedPosition(NbAudioPlayer.getInstance(this@NbTrainingSectionActivity).bufferedPosition)
                        findViewById<DefaultTimeBar>(R.id.pb_audio_progress_audio).setDuration(NbAudioPlayer.getInstance(this@NbTrainingSectionActivity).totalDuration)
                    }

                    if (NbAudioPlayer.getInstance(this@NbTrainingSectionActivity).percentagePlayed.toInt() == 100) {
                        stopAudioHandler()
                    }
                    updateAudioTiming()
                }
            }, 1000)
        } catch (e: Exception) {
        }
    }

    private fun stopPlayingAudio() {
        // Swaps the icon to play before pausing, so the button shows the action the next tap will
        // take.
        findViewById<ImageButton>(R.id.button_play_audio).setImageResource(R.drawable.exo_controls_play)
        NbAudioPlayer.getInstance(this@NbTrainingSectionActivity).pausePlayer()
    }

    private fun stopAudioHandler() {
        try {
            // Passing null removes every pending runnable and message on this handler, not just
            // one.
            audioHandler.removeCallbacksAndMessages(null)
        } catch (ex: Exception) {
        }
    }

    private fun startPlayingAudio() {
        findViewById<ImageButton>(R.id.button_play_audio).setImageResource(R.drawable.exo_controls_pause)
        NbAudioPlayer.getInstance(this).playPlayer()
    }

    /**
     * The loader overlay is changed on the UI thread, so the load-done handlers can call this from
     * any thread.
     */
    private fun showProgressDialog() {
        runOnUiThread(Runnable {
            findViewById<ConstraintLayout>(R.id.cl_loader).visibility = View.VISIBLE
        })
    }

    private fun hideProgressDialog() {
        runOnUiThread(Runnable {
            findViewById<ConstraintLayout>(R.id.cl_loader).visibility = View.GONE
        })
    }

    /**
     * To show alert dialog when user try to go back from course screen
     */
    private fun showCloseAlertDialog() {
        // Audio state is saved before pausing so that the cancel button can resume it with
        // playFromLastSavedStatus.
        if (hasAudioElement) {
            NbAudioPlayer.getInstance(this).saveStateAndPause()
        }

        if (hasVideoElement) {
            // The video singleton may be gone, so it is created again before use; the same check
            // comes before every use in this class.
            if (NbVideoPlayer.getInstance() == null) {
                NbVideoPlayer.initialize(this, videoCallback)
            }
            videoPlayWhenReadyStatus = NbVideoPlayer.getInstance()!!.playWhenReadyStatus
            NbVideoPlayer.getInstance()!!.pauseVideo()
        }

        val chapterType = if (isCurrentLesson) "Lesson" else "Challenge"
        val messageString =
            "Your progress on the current " + chapterType + " will be lost if you exit and you will have to restart it again. All previous chapter progress will be retained. Do you wish to continue?"

        AlertDialog
            .Builder(this)
            .setTitle("")
            .setMessage(messageString)
            .setPositiveButton(
                getString(
                    R.string.action_exit,
                    chapterType
                ).uppercase(Locale.ROOT)
            ) { _, _ ->
                NbAnalytics.pushPauseTrainingEvent(fullCourseData?.course?.displayName, exitPageType, exitChapterType, exitChapterName, exitPageCount, exitChapterCount)

                // Calls the base class implementation directly, bypassing this class's override,
                // so the dialog does not open again and the screen is left.
                super.onBackPressed()
            }
            .setNegativeButton(
                getString(R.string.action_cancel).uppercase(Locale.ROOT)
            ) { _, _ ->
                if (hasAudioElement) {
                    NbAudioPlayer.getInstance(this).playFromLastSavedStatus()
                }
                if (hasVideoElement) {
                    if (NbVideoPlayer.getInstance() == null) {
                        NbVideoPlayer.initialize(this, videoCallback)
                    }
                    if (videoPlayWhenReadyStatus) {
                        NbVideoPlayer.getInstance()!!.playVideo()
                    } else {
                        NbVideoPlayer.getInstance()!!.pauseVideo()
                    }
                }
            }
            .setIcon(null)
            .show()
    }

    override fun onBackPressed() {
        // Preview mode leaves without the confirmation dialog and sends no analytics.
        if (isInPreviewMode) {
            finish()
            return
        }
        showCloseAlertDialog()
    }

    /**
     * Stores the answer selected by the user for the current widget.
     * @param selectedAnswerNumber Number Pressed by the UI.
     */
    override fun setUserResponse(selectedAnswerNumber: Int, elementId: Long) {
        // find the response section of the current widget
        for (section in responseDataModel.sections.withIndex()) {
            // In the response, answerSeqNo holds the user's choice, while the element's
            // answerSeqNo is the correct answer. actualAnswer is set only when the two match.
            // Example: correct answer 2, the user picks 2, then 3: actualAnswer stays 2,
            // answerSeqNo becomes 3, and calculateScore no longer counts it.
            if (currentWidgetId == section.value.id) {
                responseDataModel.sections[section.index].answerSeqNo = selectedAnswerNumber
                val currentWidget = dataContent!!.widgets[pageCount]

                responseDataModel.sections[section.index].answerSeqNo = selectedAnswerNumber
                for (element in currentWidget.elements) {
                    if (element is NbSectionPollTextElement) {
                        if (element.data.answerSeqNo == selectedAnswerNumber) {
                            responseDataModel.sections[section.index].actualAnswer =  element.data.answerSeqNo
                        }
                    }
                    if (element is NbSectionPollImageGridElement) {
                        if (element.data.answerSeqNo == selectedAnswerNumber) {
                            responseDataModel.sections[section.index].actualAnswer =
                                    element.data.answerSeqNo
                        }
                    }
                    if (element is NbSectionPollImageVerticalElement) {
                        if (element.data.answerSeqNo == selectedAnswerNumber) {
                            responseDataModel.sections[section.index].actualAnswer =
                                    element.data.answerSeqNo
                        }
                    }
                }
                break
            }
        }
        // The choice is also stored on the widget, so the page can show it when it is revisited.
        dataContent!!.widgets[pageCount].setSelectedAnswer(selectedAnswerNumber)
    }

    /**
     * Stores the completion time of the given section in the response.
     */
    private fun updateSectionCompletedAtTime(id: Long) {
        // Every entry with this id is updated, with no early break; ids are added only once in
        // updateUi, so normally a single entry matches.
        for ((index, responseSection) in responseDataModel.sections.withIndex()) {
            if (responseSection.id == id) {
                responseDataModel.sections[index].completedAt = getCurrentUnixTime()
            }
        }
    }

    private fun updateSectionStartAtTime(id: Long) {
        for ((index, responseSection) in responseDataModel.sections.withIndex()) {
            if (responseSection.id == id) {
                responseDataModel.sections[index].startedAt = getCurrentUnixTime()
            }
        }
    }

    /**
     * A linear search over the response sections; updateUi uses it to add each widget id only
     * once.
     */
    private fun isSectionExistInResponseList(id: Long): Boolean {
        for (responseSection in responseDataModel.sections) {
            if (responseSection.id == id) {
                return true
            }
        }
        return false
    }


    /**
     * Cal method to submit the user result
     */
    internal fun postUserProgress() {
        // A local dialog of its own, shown while the request runs; the next button is disabled, so
        // a second tap cannot post again in the meantime.
        val progressDialog = NbCustomProgressDialog.progressDialog(this, "Submitting your results")

        try {
            progressDialog.show()
            enableNextButton(false)
            // Sent only when a following chapter exists; otherwise the field keeps its default.
            if (nextChapterId > 0) {
                responseDataModel.nextChapterId = nextChapterId
            }
            // isPassed uses the same score >= PASSING_SCORE rule that
            // launchChapterCompleteActivity passes to the completion screen; attempts counts this
            // submission as well.
            responseDataModel.score = calculateScore()
            responseDataModel.isPassed = responseDataModel.score >= PASSING_SCORE
            responseDataModel.attempts = (attempts + 1).toInt()
            responseDataModel.completedAt = getCurrentUnixTime()

            // The request runs asynchronously; Retrofit on Android delivers the callbacks on the
            // main thread.
            NbTrainingApiProvider.trainingService.postUserProgress(NbCommonApp.authToken, teamId, courseId, chapterId, fullCourseData!!.progress.id, responseDataModel).enqueue(object : Callback<NbTrainingSectionProgressResultDataModel> {
                // A network failure unlocks the next button, closes the loader and offers the
                // retry dialog.
                override fun onFailure(call: Call<NbTrainingSectionProgressResultDataModel>, t: Throwable) {
                    enableNextButton(true)
                    progressDialog.dismiss()
                    retryProgressPopup(courseId)
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<NbTrainingSectionProgressResultDataModel>, response: Response<NbTrainingSectionProgressResultDataModel>) {
                    if (response.isSuccessful) {
                        // If it is a lesson and not the last chapter then show the chapter complete screen.
                        if (isCurrentLesson && nextChapterId > 0) {
                            progressDialog.dismiss()
                            enableNextButton(true)
                            // A lesson with a following chapter opens the completion screen using
                            // the unlock time of the last chapter in the returned list.
                            launchChapterCompleteActivity(response.body()!!.chapters[response.body()!!.chapters.size - 1].unlocksAt)
                        } else {
                            // The last chapter and challenges first write the returned status,
                            // unlock time and score into the stored course, then show the result.
                            fetchProgressOfCourse(response, progressDialog)
                        }

                        try {
                            // The course-complete event is sent only when there is no next
                            // chapter; its duration is the time since progress.startedAt divided
                            // by 1000.
                            if (nextChapterId <= 0)
                                NbAnalytics.pushCompleteTrainingEvents(fullCourseData?.course?.displayName, (Date().time - fullCourseData!!.progress!!.startedAt) / 1000)
                        } catch (ex: java.lang.Exception) {
                        }

                    } else {
                        // A non-2xx reply passes its raw error body to handleError.
                        progressDialog.dismiss()
                        enableNextButton(true)
                        handleError(response.errorBody()?.string())
                    }
                }
            })
        } catch (ex: Exception) {
            // Only a socket timeout during setup offers the retry dialog; any other exception is
            // just logged.
            if (ex is SocketTimeoutException) {
                retryProgressPopup(courseId)
                progressDialog.dismiss()
            }
            ex.printStackTrace()
        }
    }

    /**
     * It calculates the score of response datamodel.
     */
    private fun calculateScore(): Int {
        // Counts the response sections whose actualAnswer equals answerSeqNo. Example: three
        // sections with two matches give 2, which passes when PASSING_SCORE is 2.
        var score = 0

        for (data in responseDataModel.sections) {
            if (data.actualAnswer == data.answerSeqNo) score++
        }

        return score
    }

    /**
     * At the time of server error, there is option to handle the error
     * @param errorString It the error.
     */
    fun handleError(errorString: String?) {
        // The error body is parsed into a code and a message. Each of the four listed codes opens
        // its own popup, and any other code shows the message as a toast, posted to the main
        // thread through the app executors.
        val error = NbApiErrorResponse.generate(errorString)
        when {
            error.code == 400601 -> courseCompletedErrorPopup()
            error.code == 400102 -> courseNotFoundPopup()
            error.code == 400105 -> courseRetryLimitExceededPopup()
            error.code == 400106 -> courseExpiredPopup()
            else -> {
                NbCommonApp.appExecutors.mainThread().execute { Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show() }
            }
        }
    }

    private fun setData() {
        // The chapter start time is stored in seconds before the first page is drawn; per-section
        // times are added by updateUi.
        responseDataModel.startedAt = getCurrentUnixTime()
        findViewById<TextView>(R.id.tv_action_bar_title_opaque).text = chapter?.info?.displayName
        findViewById<TextView>(R.id.tv_action_bar_title_translucent).text = dataContent?.title

        // The page progress bar gets a fixed tint, then updateUi renders the page at pageCount.
        findViewById<ProgressBar>(R.id.pb_user_progress).progressTintList = ColorStateList.valueOf(Color.parseColor("#2d7dd2"))


        updateUi()
    }

    /**
     * Updates the stored course progress with the server result.
     * @param response The server response to the submitted progress.
     * @param progressDialog The dialog box where the loading updates are displayed.
     */
    private fun fetchProgressOfCourse(response: Response<NbTrainingSectionProgressResultDataModel>, progressDialog: Dialog) {
        // Runs on the UI thread. The server status, unlock time and score are written into the
        // cached chapter and saved before any next screen reads the stored course; a null
        // unlocksAt throws here.
        runOnUiThread(Runnable {
            val chapter = fullCourseData!!.chapters!!.find { it.chapterId == chapterId }
            if (chapter != null) {
                chapter.info.status = response.body()?.status
                chapter.info.unlocksAt = response.body()?.unlocksAt!!
                chapter.info.score = response.body()?.score
            }
            NbTrainingDaoProvider.saveCourseWithProgress(fullCourseData!!)

            // Handle training completed screen; for a challenge the stored course is first
            // fetched again, so the screen reads the attempts left after this one.
            if (isCurrentLesson) {
                launchChapterCompleteActivity(response.body()!!.unlocksAt)
            } else {
                FetchProgressOfCourseRunnable(this, progressDialog, response).run()
            }
            progressDialog.dismiss()
        })
    }

    internal fun launchChapterCompleteActivity(unlocksAt: Long) {
        // The completion screen receives the pass result with the same score rule as
        // postUserProgress, and a last-chapter flag that is true when nextChapterId is negative.
        // The responses are saved under the team, course and content ids, and finish keeps back
        // navigation from returning here.
        responseDataModel.completedAt = getCurrentUnixTime()
        val chapterCompleteIntent = NbTrainingCompleteActivity.getTrainingCompletedIntent(
            this,
            isCurrentLesson,
            unlocksAt,
            chapterId,
            nextChapterId,
            currentChapterTitle,
            nextChapterTitle,
            courseId,
            nextChapterId < 0,  // isLastChapterOfCourse?
            isNextChapterIsLesson,
            responseDataModel.score >= PASSING_SCORE,
            canRetry,
            courseTitle,
            progressId,
            teamId
        )
        startActivity(chapterCompleteIntent)

        NbTrainingDaoProvider.saveTrainingResponses(NbCommonApp.teamState.getTeamId(this), courseId, dataContent!!.id, responseDataModel)
        finish()
    }

    override fun isSectionVisited(): Boolean {
        // Preview mode makes every page count as visited, so the widgets show their unlocked
        // state.
        return dataContent!!.widgets[pageCount].isVisited || isInPreviewMode
    }

    /**
     * Lets widgets play or pause the shared player; the singleton is created again if it is
     * missing.
     */
    override fun playVideo(play: Boolean) {
        if (NbVideoPlayer.getInstance() == null) {
            NbVideoPlayer.initialize(this, videoCallback)
        }
        if (play) {
            NbVideoPlayer.getInstance()!!.playVideo()
        } else {
            NbVideoPlayer.getInstance()!!.pauseVideo()
        }
    }

    override fun playVideoFile(videoUri: String, exoPlayerView: PlayerView, mainMediaFrame: FrameLayout, tvNoVideoAvaliable: TextView?, mainContentLayout: ConstraintLayout) {
        // The views of the current video widget are kept so that fullscreen and layout changes act
        // on the right page.
        videoExoPlayer = exoPlayerView
        videoFrameLayout = mainMediaFrame
        videoLayout = mainContentLayout
        mainContentLayoutVideo = mainContentLayout

        var isFileAvailable = false
        if (NbVideoPlayer.getInstance() == null) {
            NbVideoPlayer.initialize(this, videoCallback)
        }

        // A new source is set only when nothing is playing or another URL is playing, so binding
        // the same running video again does not restart it. A stored file with nonzero length is
        // preferred; otherwise a Cloudinary streaming URL is used.
        if (!NbVideoPlayer.getInstance()!!.isPlaying || !NbVideoPlayer.getInstance()!!.isSameUrlPlaying(videoUri)) {
            val mainFile = NbTrainingFileManager.with(this).getMainFile(videoUri)
            if (mainFile != null && mainFile.length() > 0) {
                NbVideoPlayer.getInstance()!!.setUri(NbTrainingFileManager.with(this).getUriByCloudinaryId(videoUri), true)
                isFileAvailable = true
            } else {
                NbVideoPlayer.getInstance()!!.setUri(Uri.parse(NbImageProvider.getInstance().getCloudinaryForVideo(this, videoUri)), false)
            }
            NbVideoPlayer.getInstance()!!.playVideo()
        }

        // The shared player is attached to this widget's view. Fullscreen opens on its own only
        // when the file is stored locally or the device is online.
        exoPlayerView.player = NbVideoPlayer.getInstance()!!.player
        if (isFileAvailable || isConnected) {
            openFullscreenDialog(exoPlayerView, mainContentLayout)
        }
    }

    private fun openFullscreenDialog(exoPlayerView: PlayerView, mainContentLayout: ConstraintLayout) {
        // After going back, the video stays inline and the icon offers to enter fullscreen.
        if (isPreviousClicked) {
            exoPlayerView.findViewById<ImageView>(R.id.exo_fullscreen_icon).setImageResource(R.drawable.exo_controls_fullscreen_enter)
            return
        }
        exoPlayerView.findViewById<ImageView>(R.id.exo_fullscreen_icon).setImageResource(R.drawable.exo_controls_fullscreen_exit)
        if (NbVideoPlayer.getInstance() == null) {
            NbVideoPlayer.initialize(this, videoCallback)
        }

        NbVideoPlayer.getInstance()!!.openFullScreenDialog(mainContentLayout)
    }

    override fun playVideoInFullScreen(exoPlayerView: PlayerView, mainMediaFrame: FrameLayout, mainContentLayout: ConstraintLayout) {
        if (NbVideoPlayer.getInstance() == null) {
            NbVideoPlayer.initialize(this, videoCallback)
        }

        // Toggles fullscreen; an explicit tap clears isPreviousClicked so that the dialog opens
        // even after going back.
        if (NbVideoPlayer.getInstance()!!.isInFullScreen) {
            closeFullscreenDialog(exoPlayerView)
        } else {
            isPreviousClicked = false
            openFullscreenDialog(exoPlayerView, mainContentLayout)
        }
    }

    private fun closeFullscreenDialog(exoPlayerView: PlayerView) {
        // The icon is set to enter before the player closes its fullscreen dialog.
        exoPlayerView.findViewById<ImageView>(R.id.exo_fullscreen_icon).setImageResource(R.drawable.exo_controls_fullscreen_enter)
        if (NbVideoPlayer.getInstance() == null) {
            NbVideoPlayer.initialize(this, videoCallback)
        }

        NbVideoPlayer.getInstance()!!.closeFullScreenDialog()
    }


    /**
     * On enabling of buttoms allows users to navigate to the next page through the buttons.
     * @param enable A boolean condition which tells the status of button.
     */
    override fun enableNextButton(enable: Boolean) {
        runOnUiThread(Runnable {
            // Preview mode forces the button on. The background follows the resulting enabled
            // state, and runOnUiThread lets player and timer callbacks call this.
            findViewById<LinearLayout>(R.id.ll_button_next).isEnabled = enable || isInPreviewMode
            if (findViewById<LinearLayout>(R.id.ll_button_next).isEnabled) {
                findViewById<LinearLayout>(R.id.ll_button_next).setBackgroundResource(R.drawable.nb_training_section_next_button_background_enable)
            } else {
                findViewById<LinearLayout>(R.id.ll_button_next).setBackgroundResource(R.drawable.nb_training_section_next_button_background)
            }
        })
    }

    override fun hasAudioElement(): Boolean {
        // Exposes the flag computed by updateUi for the current page to the widget adapter.
        return hasAudioElement
    }

    override fun increaseNoOfAttempt(elementId: Long) {
        // find the response section of the current widget
        for (section in responseDataModel.sections.withIndex()) {
            // Adds one to lessonAttempts on the response section of the widget on screen.
            if (currentWidgetId == section.value.id) {
                responseDataModel.sections[section.index].lessonAttempts = responseDataModel.sections[section.index].lessonAttempts + 1
            }
        }
    }

    override fun playAudioFile(audioUri: String, isAutoPlayAudio: Boolean) {
        // Resets the play, restart and forward buttons 200 ms later, after the control setup below
        // has run.
        NbCommonApp.handler.postDelayed({
            changeTintColor(findViewById(R.id.button_forward_audio), "#FFFFFF")
            findViewById<ImageButton>(R.id.button_play_audio).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.button_restart_audio).visibility = View.GONE
            findViewById<ImageButton>(R.id.button_play_audio).setImageResource(R.drawable.exo_controls_pause)
            findViewById<ProgressBar>(R.id.button_restart_audio_progress).visibility = View.GONE
        }, 200)

        handleAudioControls(audioUri, isAutoPlayAudio)
        updateAudioTiming()

        val mainFile = NbTrainingFileManager.with(this).getMainFile(audioUri)
        // A stored file with nonzero length is played locally; otherwise the audio is streamed
        // through Cloudinary, which serves audio under its video resource type.
        val uri = if (mainFile != null && mainFile.length() > 0) {
            NbTrainingFileManager.with(this).getUriByCloudinaryId(audioUri)
        } else {
            Uri.parse(NbImageProvider.getInstance().getCloudinaryForResource("video", audioUri))
        }
        NbAudioPlayer.getInstance(this).setUri(uri)

        NbAudioPlayer.getInstance(this).setAudioCallback(object : NbAudioPlayer.AudioCallback {
            override fun onPlayerError(error: ExoPlaybackException) {
            }

            override fun onPlayerStateChanged(isPlaying: Boolean, playBackState: Int) {
                // Buffering shows a spinner instead of play; idle and ready show play or pause to
                // match the player state.
                when (playBackState) {
                    Player.STATE_IDLE -> {
                        findViewById<ProgressBar>(R.id.button_restart_audio_progress).visibility = View.GONE
                        findViewById<ImageButton>(R.id.button_play_audio).visibility = View.VISIBLE
                        findViewById<ImageButton>(R.id.button_play_audio).setImageResource(R.drawable.exo_controls_play)
                    }
                    Player.STATE_READY -> {
                        findViewById<ProgressBar>(R.id.button_restart_audio_progress).visibility = View.GONE
                        findViewById<ImageButton>(R.id.button_play_audio).visibility = View.VISIBLE
                        if (isPlaying) {
                            findViewById<ImageButton>(R.id.button_play_audio).setImageResource(R.drawable.exo_controls_pause)
                        } else {
                            findViewById<ImageButton>(R.id.button_play_audio).setImageResource(R.drawable.exo_controls_play)
                        }
                    }
                    Player.STATE_BUFFERING -> {
                        findViewById<ProgressBar>(R.id.button_restart_audio_progress).visibility = View.VISIBLE
                        findViewById<ImageButton>(R.id.button_play_audio).visibility = View.GONE
                        findViewById<ImageView>(R.id.button_restart_audio).visibility = View.GONE
                    }

                    // When the audio ends, a lesson page unlocks the next button, shows the
                    // restart button and disables forward seeking. A fullscreen image is also
                    // closed and the controls moved back into the activity.
                    Player.STATE_ENDED -> {
                        try {
                            if (isCurrentLesson && hasAudioElement) {
                                enableNextButton(true)
                            }
                            findViewById<ImageView>(R.id.button_restart_audio).visibility = View.VISIBLE
                            findViewById<ImageButton>(R.id.button_play_audio).visibility = View.GONE
                            findViewById<ProgressBar>(R.id.button_restart_audio_progress).visibility = View.GONE

                            // Handles for completion of image file along with audio
                            if (isImageInFullscreen) {
                                // The dialog is dismissed and cleared before the controls are
                                // moved back, so they are not left inside a closed dialog.
                                if (mFullScreenDialogImage != null) {
                                    mFullScreenDialogImage!!.dismiss()
                                    mFullScreenDialogImage = null
                                    isImageInFullscreen = (false)
                                }
                                if (hasAudioElement) {
                                    (audioControlsLayout?.parent as ViewGroup).removeView(audioControlsLayout)
                                    findViewById<FrameLayout>(R.id.fl_audio_controls_layout).addView(audioControlsLayout)
                                }
                            }
                            changeTintColor(findViewById(R.id.button_forward_audio), "#77FFFFFF")
                            findViewById<ImageButton>(R.id.button_forward_audio).isEnabled = false
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // A loaded callback takes the same path as the bus event, so both end in the same
            // page-ready check.
            override fun onLoaded() {
                loadAudioDone(NbLoadingAudioDone())
            }
        })
    }

    /**
     * Posting defers the update to a later pass of the current thread's message queue. Once every
     * load flag is true, audio starts, the controls show, the timer bar hides and the loader
     * closes.
     */
    @Subscribe
    fun loadAudioDone(nbLoadingAudioDone: NbLoadingAudioDone) {
        Handler().post {
            isAudioLoaded = true
            if (isAllLoaded()) {
                if (hasAudioElement) {
                    startPlayingAudio()
                    showAudioControlLayout()
                    findViewById<ProgressBar>(R.id.pb_user_progress).visibility = View.GONE
                } else {
                    audioControlsLayout?.visibility = View.GONE
                }
                hideProgressDialog()
            }
        }
    }

    /**
     * Styles the popup as correct or wrong, shows the hint line only for a non-empty message, and
     * hides the popup again 3 seconds after the latest call.
     */
    @SuppressLint("SetTextI18n")
    override fun showPopUp(msg: String, isCorrect: Boolean) {
        if (isCorrect) {
            findViewById<ConstraintLayout>(R.id.answer_popup_view).setBackgroundResource(R.drawable.nb_traning_section_correct_answer_popup_background)
            findViewById<TextView>(R.id.tv_answer_type_selection).text = getString(R.string.right_answer)
            findViewById<ImageView>(R.id.iv_answer_type_selection).setImageDrawable(getDrawable(R.drawable.nb_ic_right_answer))
        } else {
            findViewById<ConstraintLayout>(R.id.answer_popup_view).setBackgroundResource(R.drawable.nb_traning_section_wrong_answer_popup_background)
            findViewById<TextView>(R.id.tv_answer_type_selection).text = getString(R.string.wrong_answer)
            findViewById<ImageView>(R.id.iv_answer_type_selection).setImageDrawable(getDrawable(R.drawable.nb_ic_wrong_answer))
        }
        findViewById<ConstraintLayout>(R.id.answer_popup_view).visibility = View.VISIBLE
        if (!TextUtils.isEmpty(msg)) {
            findViewById<TextView>(R.id.tv_pop_up_msg).text = "Hint - $msg"
            findViewById<TextView>(R.id.tv_pop_up_msg).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_pop_up_msg).visibility = View.GONE
        }
        msgHandler.removeCallbacks(msgRunnable)
        msgHandler.postDelayed(msgRunnable, 3000)

    }

    /**
     * Unlike the audio and GIF handlers, this runs immediately. On pages without audio, timer or
     * quiz, a loaded image is what unlocks the next button.
     */
    @Subscribe
    fun loadedItemDone(nbLoadingImageDone: NbLoadingImageDone) {
        isImageLoaded = true
        if (isAllLoaded()) {
            if (hasAudioElement) {
                startPlayingAudio()
                showAudioControlLayout()
                findViewById<ProgressBar>(R.id.pb_user_progress).visibility = View.GONE
            } else {
                audioControlsLayout?.visibility = View.GONE
                if (TIMER_TOTAL_TIME <= 0 && !hasQuizElement) {
                    enableNextButton(true)
                }
            }
            hideProgressDialog()
        }
    }

    /**
     * Color.parseColor accepts #RRGGBB and #AARRGGBB; the tint is applied to the button's drawable
     * rather than to the view.
     */
    fun changeTintColor(view: ImageButton, colorString: String) {
        view.drawable.setTintList(ColorStateList.valueOf(Color.parseColor(colorString)))
    }

    /**
     * Listeners are set again for every audio page, replacing the previous ones. Auto-play pages
     * get full seek controls; other pages start with forward seeking and the time bar blocked
     * until the page is visited or the audio is restarted.
     */
    private fun handleAudioControls(audioUri: String, isAutoPlayAudio: Boolean) {
        val exoFullscreenIcon = findViewById<ImageView>(R.id.exo_fullscreen_icon)
        findViewById<ImageButton>(R.id.button_forward_audio).isEnabled = true
        if (isAutoPlayAudio) {
            enableAllAudioControl()
        } else {
            disableAudioControl()
        }

        findViewById<ImageButton>(R.id.button_play_audio).setOnClickListener {
            resetAudioControl()
            if (NbAudioPlayer.getInstance(this).isPlaying) {
                stopPlayingAudio()
            } else {
                startPlayingAudio()
            }
        }

        // On pages with an image and audio, the fullscreen icon toggles the image dialog; closing
        // it moves the audio controls back into the activity's frame.
        if (hasImageElement) {
            //To show large fullscreen image stuff once image loaded
            findViewById<FrameLayout>(R.id.exo_fullscreen_button).visibility = View.VISIBLE
            exoFullscreenIcon.setImageResource(R.drawable.exo_controls_fullscreen_enter)
            if (audioFullscreenButton != null) {
                audioFullscreenButton!!.setOnClickListener {
                    if (!isImageInFullscreen) {
                        displayImageInFullScreen(imageElementUrl)
                        exoFullscreenIcon.setImageResource(R.drawable.exo_controls_fullscreen_exit)
                    } else {
                        exoFullscreenIcon.setImageResource(R.drawable.exo_controls_fullscreen_enter)
                        mFullScreenDialogImage!!.dismiss()
                        isImageInFullscreen = false
                        mFullScreenDialogImage = null
                        if (hasAudioElement) {
                            (audioControlsLayout?.parent as ViewGroup).removeView(audioControlsLayout)
                            findViewById<FrameLayout>(R.id.fl_audio_controls_layout).addView(audioControlsLayout)
                        }
                    }
                }
            }
        } else {
            findViewById<FrameLayout>(R.id.exo_fullscreen_button).visibility = View.GONE
        }

        // Restarting replays from the start and unlocks every seek control, so a second listen can
        // skip ahead.
        findViewById<ImageView>(R.id.button_restart_audio).setOnClickListener {
            resetAudioControl()
            findViewById<ImageView>(R.id.button_restart_audio).visibility = View.GONE
            findViewById<ImageButton>(R.id.button_play_audio).visibility = View.VISIBLE
            NbAudioPlayer.getInstance(this).replayAudio()
            findViewById<DefaultTimeBar>(R.id.pb_audio_progress_audio).setPosition(100)
            changeTintColor(findViewById(R.id.button_forward_audio), "#FFFFFF")
            findViewById<ImageButton>(R.id.button_forward_audio).isEnabled = true
            enableAllAudioControl()
        }

        // Seeking back re-enables the forward button that STATE_ENDED disabled.
        findViewById<ImageButton>(R.id.button_backward_audio).setOnClickListener {
            resetAudioControl()
            NbAudioPlayer.getInstance(this).seekBackward()
            findViewById<DefaultTimeBar>(R.id.pb_audio_progress_audio).setPosition(NbAudioPlayer.getInstance(this).currentPosition)
            changeTintColor(findViewById(R.id.button_forward_audio), "#FFFFFF")
            findViewById<ImageButton>(R.id.button_forward_audio).isEnabled = true
        }

        findViewById<ImageButton>(R.id.button_forward_audio).setOnClickListener {
            resetAudioControl()
            NbAudioPlayer.getInstance(this).seekForward()
            findViewById<DefaultTimeBar>(R.id.pb_audio_progress_audio).setPosition(NbAudioPlayer.getInstance(this).currentPosition)
        }

        // Visited pages get all seek controls whatever the auto-play setting.
        if (dataContent!!.widgets[pageCount].isVisited) {
            enableAllAudioControl()
        }
    }

    /**
     * Shows the controls at full opacity, then fades them over 1 second after a 4 second wait.
     * Removing pending callbacks first restarts the wait on every interaction, and quiz pages end
     * the fade by showing the controls again.
     */
    private fun resetAudioControl() {
        audioHandlerForLayout.removeCallbacksAndMessages(null)
        audioControlsLayout?.visibility = View.VISIBLE
        audioControlsLayout?.alpha = 1.0F
        audioHandlerForLayout.postDelayed(Runnable {
            audioControlsLayout?.animate()?.alpha(0.0f)?.setDuration(1000)?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    if (hasQuizElement) {
                        audioControlsLayout?.visibility = View.VISIBLE
                        audioControlsLayout?.alpha = 1.0f
                    } else {
                        audioControlsLayout?.visibility = View.GONE
                    }
                }
            })
        }, 4000)
    }

    fun handleScrubberMoment(position: Long) {
        // Positions past the total duration are ignored; valid ones seek, move the bar and
        // re-enable forward.
        if (position <= NbAudioPlayer.getInstance(this).totalDuration) {
            NbAudioPlayer.getInstance(this).seekToPosition(position)
            changeTintColor(findViewById(R.id.button_forward_audio), "#FFFFFF")
            findViewById<ImageButton>(R.id.button_forward_audio).isEnabled = true
            findViewById<DefaultTimeBar>(R.id.pb_audio_progress_audio).setPosition(position)
        }
    }

    /**
     * Unlike resetAudioControl, controls that are already visible only get their opacity restored,
     * and the pending fade keeps its original timing.
     */
    private fun showAudioControlLayout() {
        if (!hasAudioElement) {
            audioControlsLayout?.visibility = View.GONE
            return
        }

        if (hasQuizElement) {
            return
        }

        if (audioControlsLayout?.visibility == View.VISIBLE) {
            audioControlsLayout?.alpha = 1.0F
            return
        }

        audioHandlerForLayout.removeCallbacksAndMessages(null)
        audioControlsLayout?.visibility = View.VISIBLE
        audioControlsLayout?.alpha = 1.0F
        audioHandlerForLayout.postDelayed(Runnable {
            audioControlsLayout?.animate()?.alpha(0.0f)?.setDuration(1000)?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    audioControlsLayout?.visibility = View.GONE
                }
            })
        }, 4000)
    }

    private fun enableWakeLock() {
        // FLAG_KEEP_SCREEN_ON holds the screen on only while this window is visible; no wake lock
        // is acquired.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private fun disableWakeLock() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Builds a fullscreen dialog for the image. If the page has audio, the shared controls move
     * into the dialog, and back inside the dialog moves them back out. A stored file is shown
     * directly; otherwise the image is loaded by URL. isImageInFullscreen is set only after show
     * succeeds.
     */
    override fun displayImageInFullScreen(url: String) {
        try {
            val dialogView: View = layoutInflater.inflate(R.layout.nb_full_screen_dialog_layout, null)
            mFullScreenDialogImage = object : Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                override fun onBackPressed() {
                    this.dismiss()
                    isImageInFullscreen = false
                    if (hasAudioElement) {
                        (audioControlsLayout?.parent as ViewGroup).removeView(audioControlsLayout)
                        this@NbTrainingSectionActivity.findViewById<FrameLayout>(R.id.fl_audio_controls_layout).addView(audioControlsLayout)
                    }
                    mFullScreenDialogImage = null

                    super.onBackPressed()
                }
            }

            // The audio controls move into the dialog only when the page has audio; otherwise
            // their container in the dialog is hidden.
            val audioControlsLayoutParentDialog = dialogView.findViewById<FrameLayout>(R.id.fl_audio_controls_layout_dialog)
            if (hasAudioElement) {
                (audioControlsLayout?.parent as ViewGroup).removeView(audioControlsLayout)
                audioControlsLayoutParentDialog.visibility = View.VISIBLE
                audioControlsLayoutParentDialog.addView(audioControlsLayout)
            } else {
                audioControlsLayoutParentDialog.visibility = View.GONE
            }
            val imageView = dialogView.findViewById<NbImageView>(R.id.iv_image_view)
            val mainFileImage = NbTrainingFileManager.with(this).getMainFile(url)
            if (mainFileImage != null && mainFileImage.length() > 0) {
                imageView.setImageFile(mainFileImage,null)
            } else {
                imageView.setImageProperties(url,imageView.id.toLong(),"Training")
            }
            imageView.setOnClickListener {
                if (hasAudioElement)
                    showAudioControlLayout()
            }
            mFullScreenDialogImage!!.addContentView(dialogView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            mFullScreenDialogImage!!.show()
            isImageInFullscreen = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun disableAudioControl() {
        // The real forward button is swapped for a disabled copy and the time bar is covered,
        // while backward seeking stays available.
        findViewById<ImageButton>(R.id.exo_ffwd_disabled).isEnabled = false
        findViewById<ImageButton>(R.id.button_forward_audio).visibility = View.GONE
        findViewById<ImageButton>(R.id.button_backward_audio).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.exo_ffwd_disabled).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_exo_progress_disable).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.exo_backward_disabled).visibility = View.GONE
    }

    override fun noInternet(hasInternet: Boolean) {
        // On reconnect, an idle video and any audio are resumed.
        if (hasInternet) {
            if (hasVideoElement) {
                if (NbVideoPlayer.getInstance() == null) {
                    NbVideoPlayer.initialize(this, videoCallback)
                }
                if (NbVideoPlayer.getInstance()!!.isIdle) {
                    NbVideoPlayer.getInstance()!!.resumeVideo()
                }
            }
            if (hasAudioElement) {
                NbAudioPlayer.getInstance(this).resumeAudio()
            }
        }

        val container = findViewById<View>(R.id.main_container)
        // Any earlier snackbar is dismissed first. A new indefinite one appears only when the page
        // needs network, the course is not fully stored, there is no connection and the container
        // exists.
        snackbar?.dismiss()
        if (needToShowNoInternet && isCourseOfflineAvaible.not() && hasInternet.not() && container != null) {
            snackbar = Snackbar.make(container, "No internet connection", Snackbar.LENGTH_INDEFINITE)
            val view = snackbar!!.view
            view.minimumHeight = NbHelper.dpToPx(this, 60f)
            // The message view is looked up by the Material library's snackbar_text id, reached
            // through this module's R class, to set its color.
            val titleText = view.findViewById(tech.seltabex.nbtraining.R.id.snackbar_text) as TextView
            titleText.setTextColor(Color.WHITE)
            snackbar!!.show()
        }
    }

    private fun isAllLoaded(): Boolean {
        // True only when every media type the page started loading has reported back; types absent
        // from the page stay true.
        return isAudioLoaded && isGifLoaded && isImageLoaded
    }

    /**
     * Same path as loadAudioDone, but a loaded GIF never changes the next button.
     */
    @Subscribe
    fun loadGifDone(nbLoadingGifDone: NbLoadingGifDone) {
        Handler().post {
            isGifLoaded = true
            if (isAllLoaded()) {
                if (hasAudioElement) {
                    startPlayingAudio()
                    showAudioControlLayout()
                    findViewById<ProgressBar>(R.id.pb_user_progress).visibility = View.GONE
                } else {
                    audioControlsLayout?.visibility = View.GONE
                }
                hideProgressDialog()
            }
        }
    }

    /**
     * Swaps the disabled placeholders back for the real seek buttons and registers the scrub
     * listener on the time bar.
     */
    private fun enableAllAudioControl() {
        findViewById<ImageButton>(R.id.exo_ffwd_disabled).visibility = View.GONE
        findViewById<ImageButton>(R.id.exo_backward_disabled).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_exo_progress_disable).visibility = View.GONE
        findViewById<ImageButton>(R.id.button_backward_audio).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.button_forward_audio).visibility = View.VISIBLE
        findViewById<DefaultTimeBar>(R.id.pb_audio_progress_audio).addListener(audioProgressListner)
    }

    /**
     * Seconds since the epoch, with milliseconds truncated; for example 5999 ms becomes 5.
     */
    private fun getCurrentUnixTime(): Long = System.currentTimeMillis() / 1000

    /**
     * API error events delivered to this screen are ignored.
     */
    override fun apiError(error: NbApiError) {
    }


}
