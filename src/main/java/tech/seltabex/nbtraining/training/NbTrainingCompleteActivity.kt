/*
 * Shows the screen that follows a training chapter: a lesson completed, or a challenge passed or
 * failed, together with the chapter that comes next. onCreate reads the launch extras into fields,
 * wires the click handlers, then fills the texts. It also loads the course record by course id
 * and, from it, chooses between a retry button, a countdown to the next chapter's unlock time, or
 * the course-finished flow. Continuing opens the next chapter in a SCORM player, a section screen
 * or a download screen. On the last chapter it instead plays a completion animation with an
 * optional rating prompt and returns a result when the animation ends. While the next chapter is
 * locked, an exact alarm schedules an unlock broadcast, and in the final five minutes a handler
 * refreshes the countdown every second. Click handlers read fields that setData fills
 * (fullCourseData, nextChapterContent), so the order of steps in onCreate matters.
 */
package tech.seltabex.nbtraining.training

import android.animation.Animator
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView

import java.io.Serializable
import java.util.Date
import java.util.Locale

import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.customui.NbCustomButtonWithProgress
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.model.training.ChapterContent
import tech.seltabex.nbcommon.model.training.ChapterContentAndInfo
import tech.seltabex.nbcommon.model.training.NbCourseWithProgress
import tech.seltabex.nbcommon.model.widget.NbLmsFeedbackWithLogoWidget
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget
import tech.seltabex.nbcommon.model.widget.NbStringElement
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.repository.NbTrainingDaoProvider
import tech.seltabex.nbtraining.training.broadcast.NbChapterUnlockedBroadcastReceiver
import tech.seltabex.nbtraining.training.extensions.completedSize
import tech.seltabex.nbtraining.training.extensions.hasScorm
import tech.seltabex.nbtraining.training.feedback.NbTrainingFeedbackActivity
import tech.seltabex.nbtraining.training.prefetch.NbDownloadTrainingContentActivity
import tech.seltabex.nbtraining.training.prefetch.NbFileMapperTrainingContentListener
import tech.seltabex.nbtraining.training.prefetch.isAllFileDownloaded
import tech.seltabex.nbtraining.training.section.NbTrainingSectionActivity

class NbTrainingCompleteActivity : NbAbstractActivity() {
    lateinit var countDownTimer: CountDownTimer
    /**
     * Forwarded unchanged to every chapter screen this activity opens; it stays 0 when the extra
     * is missing.
     */
    var teamId: Long = 0L
    /**
     * Chooses lesson wording and image over challenge passed or failed wording. initIntent reads
     * it with a default of true, even though the field starts as false.
     */
    var isLesson: Boolean = false
    /**
     * Set in initIntent by comparing unlockTime with the clock, and set to true by the ticking
     * runnable. continueClick opens the next chapter only while this is true.
     */
    var isNextUnlocked: Boolean = false
    var nextLesson: String = "Onboarding to Examplecorp"
    /**
     * An epoch timestamp in milliseconds. The initial value only survives when the intent has no
     * extras at all, and it is earlier than the current clock, so startTimer shows the unlocked
     * view.
     */
    var unlockTime: Long = 100000L
    val TIMER_TIME_INTERVAL = 1000.toLong()
    var nextChapterTitle: String = ""
    var currentChapterTitle: String = ""
    var courseTitle: String = ""
    /**
     * When true, the continue buttons lead to the course-complete view instead of the next
     * chapter, and setData pushes the training-done event.
     */
    var isLastChapter: Boolean = false
    var nextChapterId: Long = 0L
    var courseId: Long = 0L
    var isNextChapterIsLesson: Boolean = true
    /**
     * Assigned only in setData, and only when the course lookup returns a record. The retry and
     * continue handlers dereference it with !!, so they depend on that lookup having succeeded.
     */
    var fullCourseData: NbCourseWithProgress? = null
    var chapterId: Long = 0L
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * the countdown runnable runs on the main thread. onDestroy removes all of its callbacks.
     */
    val handler = Handler()
    /**
     * Replaced on every runTimeUpdateHandler call. It reposts itself through the same field until
     * the unlock time is reached.
     */
    lateinit var runnable: Runnable
    /**
     * The next chapter's entry from the course record. showUnlockedView uses its type to pick an
     * icon, and continueClick passes it to the download check.
     */
    var nextChapterContent: ChapterContentAndInfo? = null
    /**
     * Lets the anonymous listeners below refer to this activity, because inside an object
     * expression this means the listener.
     */
    val activity: AppCompatActivity by lazy { this }
    var courseProgressId: Long = 0L
    /**
     * These three views are looked up in initIntent. tvTextQuestion lives inside the rating entry
     * view and receives the question text from setQuestionData.
     */
    var rbUserInput: RatingBar? = null
    var ratingEntryPointView: View? = null
    var tvTextQuestion: TextView? = null
    /**
     * Defaults to true here and in initIntent, so a launch without the extra is treated as passed.
     */
    var isPassed = true
    var canRetry = false

    companion object {

        const val IS_LESSON_KEY = "tech.seltabex.nbcore.nbui.training.IS_LESSON_KEY"
        const val TEAM_ID_KEY = "tech.seltabex.nbcore.nbui.TEAM_ID_KEY"
        const val UNLOCK_DURATION_KEY = "tech.seltabex.nbcore.nbui.training.UNLOCK_DURATION_KEY"
        const val CURRENT_CHAPTER_TITLE_KEY = "tech.seltabex.nbcore.nbui.CURRENT_CHAPTER_TITLE_KEY"
        const val NEXT_CHAPTER_TITLE_KEY = "tech.seltabex.nbcore.nbui.NEXT_CHAPTER_TITLE_KEY"
        const val IS_LAST_CHAPTER_KEY = "tech.seltabex.nbcore.nbui.IS_LAST_CHAPTER_KEY"
        const val NEXT_CHAPTER_ID_KEY = "tech.seltabex.nbcore.nbui.NEXT_CHAPTER_KEY"
        const val COURSE_ID_KEY = "tech.seltabex.nbcore.nbui.training.COURSE_ID_KEY"
        const val IS_NEXT_CHAPTER_IS_LESSON_KEY =
                "tech.seltabex.nbcore.nbui.training.IS_NEXT_CHAPTER_IS_LESSON_KEY"
        const val IS_PASSED_KEY = "tech.seltabex.nbcore.nbui.training.IS_PASSED_KEY"
        const val COURSE_TITLE_KEY = "tech.seltabex.nbcore.nbui.training.COURSE_TITLE_KEY"
        const val COURSE_PROGRESS_ID_KEY = "tech.noticeoard.nbcore.nbui.training.COURSE_PROGRESS_ID_KEY"
        const val CHAPTER_ID_KEY = "tech.seltabex.nbcore.nbui.CHAPTER_KEY"
        const val CAN_RETRY_KEY = "tech.seltabex.nbcore.nbui.CAN_RETRY_KEY"
        val TAG: String = NbTrainingCompleteActivity::class.java.simpleName

        /**
         * Builds the launch intent from values the caller supplies. Every extra is always written,
         * so none of the defaults in initIntent apply to an intent built here.
         */
        fun getTrainingCompletedIntent(
            context: Context,
            isLesson: Boolean,
            unlockTime: Long,
            chapterId: Long,
            nextChapterId: Long,
            currentChapterTitle: String,
            nextChapterTitle: String,
            courseId: Long,
            isLastChapter: Boolean,
            isNextChapterIsLesson: Boolean,
            isPassed: Boolean,
            canRetry: Boolean,
            courseTitle: String,
            courseProgressId: Long,
            teamId: Long
        ): Intent {
            // Every key written here must match the one read in initIntent. unlockTime is an
            // absolute epoch time in milliseconds, not a duration.
            val intent = Intent(context, NbTrainingCompleteActivity::class.java)
            intent.putExtra(IS_LESSON_KEY, isLesson)
            intent.putExtra(UNLOCK_DURATION_KEY, unlockTime)
            intent.putExtra(CURRENT_CHAPTER_TITLE_KEY, currentChapterTitle)
            intent.putExtra(NEXT_CHAPTER_TITLE_KEY, nextChapterTitle)
            intent.putExtra(IS_LAST_CHAPTER_KEY, isLastChapter)
            intent.putExtra(NEXT_CHAPTER_ID_KEY, nextChapterId)
            intent.putExtra(COURSE_ID_KEY, courseId)
            intent.putExtra(IS_NEXT_CHAPTER_IS_LESSON_KEY, isNextChapterIsLesson)
            intent.putExtra(IS_PASSED_KEY, isPassed)
            intent.putExtra(COURSE_TITLE_KEY, courseTitle)
            intent.putExtra(COURSE_PROGRESS_ID_KEY, courseProgressId)
            intent.putExtra(TEAM_ID_KEY, teamId)
            intent.putExtra(CAN_RETRY_KEY, canRetry)
            intent.putExtra(CHAPTER_ID_KEY, chapterId)
            return intent
        }
    }

    /**
     * Runs on the disk IO executor. It takes the first widget by seqNo as the feedback widget and
     * posts its title text to the UI thread. A null content, an empty widget list or a missing
     * question view leaves the text unchanged. So does any exception, such as the first widget
     * being a different widget type or a null title, because every exception is caught and
     * dropped.
     */
    private fun setQuestionData(content: ChapterContent?) {
        NbCommonApp.appExecutors.diskIO().execute {
            var titleElement: NbStringElement?
            if (content != null) {
                // The cast exposes the list held by content itself, so sortBy reorders that shared
                // list in place, not a copy.
                val widgets = content.widgets as MutableList<NbNoticeWidget>
                widgets.sortBy { it.seqNo }
                if (widgets.isNotEmpty()) {
                    try {
                        val feedbackWidget = widgets[0] as NbLmsFeedbackWithLogoWidget
                        if (tvTextQuestion != null) {
                            titleElement = feedbackWidget.titleElement
                            val questionText = titleElement!!.data
                            runOnUiThread { tvTextQuestion?.text = questionText }
                        }
                    } catch (e: Exception) {

                    }
                }
            }
        }
    }

    /**
     * initIntent has to run before setData, because setData reads the extras fields and the views
     * that initIntent finds. The listeners only act on later clicks, so setting them before the
     * data is loaded is harmless.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nb_a_training_complete_activity)
        initIntent()
        setListener()
        setData()
    }

    private fun initIntent() {
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            teamId = bundle.getLong(TEAM_ID_KEY, 0L)
            // A missing extra gives true here, unlike the field's initial false.
            isLesson = bundle.getBoolean(IS_LESSON_KEY, true)
            isNextChapterIsLesson = bundle.getBoolean(IS_NEXT_CHAPTER_IS_LESSON_KEY, true)
            // Read through the intent instead of the bundle, but it is the same extras map. A
            // missing value gives 0, which counts as already unlocked.
            unlockTime = this.intent.getLongExtra(UNLOCK_DURATION_KEY, 0L)
            // Example: unlockTime 0 or any past epoch time gives true; an epoch one hour ahead
            // gives false until the runnable or a reopen sees it pass.
            isNextUnlocked = unlockTime <= Date().time
            currentChapterTitle = bundle.getString(CURRENT_CHAPTER_TITLE_KEY, "")
            nextChapterTitle = bundle.getString(NEXT_CHAPTER_TITLE_KEY, "")
            isLastChapter = bundle.getBoolean(IS_LAST_CHAPTER_KEY, false)
            nextChapterId = bundle.getLong(NEXT_CHAPTER_ID_KEY, 0L)
            courseId = bundle.getLong(COURSE_ID_KEY, 0L)
            isPassed = bundle.getBoolean(IS_PASSED_KEY, true)
            courseTitle = bundle.getString(COURSE_TITLE_KEY, "")
            courseProgressId = bundle.getLong(COURSE_PROGRESS_ID_KEY, 0L)
            canRetry = bundle.getBoolean(CAN_RETRY_KEY, false)
            chapterId = bundle.getLong(CHAPTER_ID_KEY, 0L)
        }
        // tvTextQuestion is searched for inside rating_entry_point_view, so the layout must
        // contain that view for the !! to hold.
        ratingEntryPointView = findViewById(R.id.rating_entry_point_view)
        rbUserInput = findViewById(R.id.rb_user_input)
        tvTextQuestion = ratingEntryPointView!!.findViewById(R.id.tv_text_question)

    }

    /**
     * Only sets a static image: the lesson image, or a passed or failed challenge image chosen by
     * isPassed.
     */
    private fun handleAnimation() {
        if (isLesson) {
            findViewById<ImageView>(R.id.iv_training_complete).setImageDrawable(
                getDrawableSrcCompact(
                    R.drawable.nb_ic_lesson_completed_2
                )
            )

        } else {
            if (isPassed) {
                findViewById<ImageView>(R.id.iv_training_complete).setImageDrawable(
                    getDrawableSrcCompact(
                        R.drawable.nb_ic_challenge_passed_2
                    )
                )
            } else {
                findViewById<ImageView>(R.id.iv_training_complete)
                    .setImageDrawable(
                        getDrawableSrcCompact(
                            R.drawable.nb_ic_challenge_failed_2
                        )
                    )
            }
        }
    }

    private fun setData() {
        if (isLesson) {
            findViewById<TextView>(R.id.tv_chapter_status_msg).text =
                getString(R.string.lesson_complete)
            findViewById<TextView>(R.id.tv_completed_msg).text =
                getString(R.string.well_done)
        } else {
            if (isPassed) {
                findViewById<TextView>(R.id.tv_chapter_status_msg).text =
                    getString(R.string.challenge_passed)
                findViewById<TextView>(R.id.tv_completed_msg).text =
                    getString(R.string.congratulations)
            } else {
                findViewById<TextView>(R.id.tv_chapter_status_msg).text =
                    getString(R.string.challenge_failed)
                findViewById<TextView>(R.id.tv_completed_msg).text =
                    getString(R.string.oops)
            }

        }
        findViewById<TextView>(R.id.tv_text_challenge).text = currentChapterTitle
        if (isNextChapterIsLesson) {
            findViewById<TextView>(R.id.tv_text_next).text =
                getString(R.string.next_lesson)
            setDrawableStart(
                findViewById(R.id.tv_next_chapter_name),
                R.drawable.nb_attendence_copy_2
            )
        } else {
            findViewById<TextView>(R.id.tv_text_next).text =
                getString(R.string.next_challenge)
            setDrawableStart(
                findViewById(R.id.tv_next_chapter_name),
                R.drawable.nb_course_chellenge_unlock
            )
        }
        // An empty next-chapter title hides the name view; otherwise the view shows the title.
        if (TextUtils.isEmpty(nextChapterTitle))
            findViewById<TextView>(R.id.tv_next_chapter_name).visibility = View.GONE
        else
            findViewById<TextView>(R.id.tv_next_chapter_name).text = nextChapterTitle
        handleAnimation()

        // When no course record is found, nothing in the let block runs. fullCourseData stays
        // null, the timer never starts, and the retry, attempts and next-card views keep their
        // layout state.
        val courseWithProgress = NbTrainingDaoProvider.getCourseWithProgress(courseId)
        courseWithProgress?.let {
            // The training-done event is pushed only for the last chapter, with the course's
            // completed count and whether it has SCORM content.
            if (isLastChapter)
                NbEventManager.pushTrainingDone(
                    NbCommonApp.teamState.getTeamId(this),
                    it.completedSize(), it.hasScorm()
                )
            fullCourseData = courseWithProgress
            val currentChapter = courseWithProgress.chapterOverviews?.firstOrNull { w -> w.id == chapterId }
            // If no overview matches the chapter id, one attempt is assumed.
            val attempt = currentChapter?.attempts ?: 1L
            val currentChapterContent = courseWithProgress.chapters.firstOrNull { w -> w.chapterId == chapterId }
            // Example: maxAttempts 3 with 1 attempt recorded gives 2 remaining. The !! requires
            // the current chapter to appear in the course's chapter list.
            val remainingAttempt = currentChapterContent!!.info.maxAttempts - attempt
            nextChapterContent = courseWithProgress.chapters.firstOrNull { w -> w.chapterId == nextChapterId }
            // The attempts line appears only for a failed challenge; lessons and passed challenges
            // hide it.
            if (!isLesson && !isPassed) {
                findViewById<TextView>(R.id.tv_attempts_left).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_attempts_left).text =
                    "You Have $remainingAttempt Attempts Remaining"
            } else {
                findViewById<TextView>(R.id.tv_attempts_left).visibility = View.GONE
            }
            // A failed challenge that allows retry shows only the retry button, hides the
            // next-chapter card and never starts the timer.
            if (canRetry && !isPassed) {
                findViewById<Button>(R.id.btn_retry).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_text_next).visibility = View.GONE
                findViewById<CardView>(R.id.cv_next_card).visibility = View.GONE
            } else {
                // The timer also starts for the last chapter, so showUnlockedView or the countdown
                // still runs there, even though the next card is hidden.
                startTimer()
                findViewById<Button>(R.id.btn_retry).visibility = View.GONE
                if (isLastChapter) {
                    findViewById<TextView>(R.id.tv_text_next).visibility = View.GONE
                    findViewById<CardView>(R.id.cv_next_card).visibility = View.GONE
                    findViewById<NbCustomButtonWithProgress>(R.id.btn_continue_2).visibility =
                        View.VISIBLE
                } else {
                    findViewById<NbCustomButtonWithProgress>(R.id.btn_continue_2).visibility =
                        View.GONE
                    findViewById<TextView>(R.id.tv_text_next).visibility = View.VISIBLE
                    findViewById<CardView>(R.id.cv_next_card).visibility =
                        View.VISIBLE
                }
            }
        }
    }

    /**
     * Switches the next-chapter card to its open state: the countdown is hidden and continue is
     * enabled. The icon depends on the next chapter's type, compared case-insensitively with
     * SCORM_LESSON or SCORM_CHALLENGE. A null type falls through to the plain lesson or challenge
     * icon.
     */
    private fun showUnlockedView() {
        findViewById<TextView>(R.id.tv_next_unlock_time).visibility = View.GONE
        findViewById<Button>(R.id.btn_continue).isEnabled = true
        val type = nextChapterContent?.info?.type


        if (isNextChapterIsLesson) {
            if ("SCORM_LESSON".equals(type, true)) {
                setDrawableStart(
                    findViewById(R.id.tv_next_chapter_name),
                    R.drawable.nb_ic_course_lesson_scorm_unlocked_orng
                )

            } else {
                setDrawableStart(
                    findViewById(R.id.tv_next_chapter_name),
                    R.drawable.nb_course_lesson_dark_orng
                )
            }
        } else {
            if ("SCORM_CHALLENGE".equals(type, true)) {
                setDrawableStart(
                    findViewById(R.id.tv_next_chapter_name),
                    R.drawable.nb_ic_course_challenge_scorm_unlocked
                )

            } else {
                setDrawableStart(
                    findViewById(R.id.tv_next_chapter_name),
                    R.drawable.nb_course_challenge_dark_orng
                )
            }
        }
        // The primary color marks the card as open; updateTime sets black_8 while it is locked.
        findViewById<View>(R.id.view_top_border).setBackgroundColor(getColor(R.color.primary))
    }

    // The icon is shown in a separate image view rather than as a compound drawable of the text view
    private fun setDrawableStart(textView: TextView, drawable: Int) {
        findViewById<ImageView>(R.id.iv_icon).setImageResource(drawable)
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_retry).setOnClickListener {
            val currentChapterContent =
                fullCourseData!!.chapters.firstOrNull { w -> w.chapterId == chapterId }
            // Any type containing SCORM, in any case, goes to the SCORM player. Every other type
            // goes through the download check.
            val isScorm = currentChapterContent!!.info.type.contains("SCORM", true)
            if (isScorm) {
                startActivity(
                    NbTrainingScromActivity.getIntent(
                        this, courseId,
                        chapterId,
                        courseProgressId, teamId, false
                    )
                )
                finish()
            } else {
                isAllFileDownloaded(activity, currentChapterContent,
                    object : NbFileMapperTrainingContentListener {
                        override fun onSuccess(isAllFileDownloaded: Boolean) {
                            // The listener's result is moved to the main executor, so
                            // startActivity and finish run on the main thread whichever thread
                            // calls onSuccess.
                            NbCommonApp.appExecutors.mainThread().execute {
                                if (isAllFileDownloaded)
                                    startActivity(
                                        NbTrainingSectionActivity.getSectionIntent(
                                            activity,
                                            courseId,
                                            chapterId,
                                            courseProgressId,
                                            teamId
                                        )
                                    )
                                else
                                    startActivity(
                                        NbDownloadTrainingContentActivity.getIntent(
                                            activity,
                                            courseId,
                                            chapterId,
                                            courseProgressId,
                                            teamId, false
                                        )
                                    )
                                // Closing this screen after starting the chapter means back
                                // navigation does not return to the result screen.
                                finish()
                            }

                        }
                    })
            }

        }
        // Both continue buttons share one handler. btn_continue sits on the next card, and
        // btn_continue_2 is shown only for the last chapter.
        findViewById<Button>(R.id.btn_continue).setOnClickListener {
            continueClick()
        }
        findViewById<NbCustomButtonWithProgress>(R.id.btn_continue_2).setOnClickListener {
            continueClick()
        }

        // Any change to the rating bar goes to launchFeedbackActivity, which ignores a rating of
        // 0.
        rbUserInput?.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { _, rating, _ ->
                launchFeedbackActivity(rating)
            }

    }

    /**
     * On the last chapter it swaps to the course-complete layout and plays the animation, and the
     * result is returned only when the animation ends. Otherwise it opens the next chapter once
     * that chapter is unlocked, or simply closes the screen.
     */
    private fun continueClick() {
        if (isLastChapter) {
            findViewById<ConstraintLayout>(R.id.cl_chapter_completed_screen).visibility =
                View.GONE
            findViewById<ConstraintLayout>(R.id.cl_course_complete_screen).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.tv_course_name).text = courseTitle
            findViewById<LottieAnimationView>(R.id.lav_completion_animation).setAnimation(R.raw.nb_completion_lav)
            // The rating prompt appears only when the course feedback, its info and its content
            // are all present; otherwise it is hidden.
            if ((fullCourseData?.feedback?.feedback != null && fullCourseData?.feedback?.feedback?.info != null && fullCourseData?.feedback?.feedback?.content != null)) {
                ratingEntryPointView?.visibility = View.VISIBLE
                setQuestionData(fullCourseData?.feedback?.feedback?.content)
            } else ratingEntryPointView?.visibility = View.GONE

            findViewById<LottieAnimationView>(R.id.lav_completion_animation).addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // The result intent carries the completion flag and the course's language code
                // back to the caller with RESULT_OK. Choosing a rating before this point finishes
                // the activity through launchFeedbackActivity instead.
                override fun onAnimationEnd(animation: Animator?) {
                    val intent = Intent("tech.seltabex.training.CHANGE_LANGUAGE")
                    intent.putExtra("IS_COMPLETE", true)
                    intent.putExtra("LANGUAGE_CODE", fullCourseData?.progress?.languageCode)
                    setResult(Activity.RESULT_OK, intent);
                    finish()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {

                }
            })
            findViewById<LottieAnimationView>(R.id.lav_completion_animation).playAnimation()

        } else {
            // isNextUnlocked comes from initIntent or from the ticking runnable. A countdown that
            // is not ticking leaves it false until the screen is reopened.
            if (isNextUnlocked) {
                // The !! requires the next chapter id to be present in the loaded course's
                // chapters.
                val nextChapter =
                    fullCourseData!!.chapters.firstOrNull { w -> w.chapterId == nextChapterId }!!

                val isScorm = nextChapter.info.type.contains("SCORM", true)
                if (isScorm) {
                    startActivity(
                        NbTrainingScromActivity.getIntent(
                            this, courseId,
                            nextChapterId,
                            courseProgressId, teamId, false
                        )
                    )
                    finish()
                } else {
                    // nextChapterContent was found by the same chapter id lookup in setData, so it
                    // describes the same chapter as nextChapter.
                    isAllFileDownloaded(activity, nextChapterContent,
                        object : NbFileMapperTrainingContentListener {
                            override fun onSuccess(isAllFileDownloaded: Boolean) {
                                NbCommonApp.appExecutors.mainThread().execute {
                                    if (isAllFileDownloaded)
                                        startActivity(
                                            NbTrainingSectionActivity.getSectionIntent(
                                                activity,
                                                courseId,
                                                nextChapterId,
                                                courseProgressId,
                                                teamId
                                            )
                                        )
                                    else
                                        startActivity(
                                            NbDownloadTrainingContentActivity.getIntent(
                                                activity,
                                                courseId,
                                                nextChapterId,
                                                courseProgressId,
                                                teamId, false
                                            )
                                        )
                                    finish()
                                }

                            }
                        })
                }

            } else {
                // While the next chapter is locked, continuing only closes the screen.
                finish()
            }
        }
    }

    /**
     * A rating of 0, for example from a cleared bar, does nothing. A positive rating opens the
     * feedback screen for this course and closes this one.
     */
    private fun launchFeedbackActivity(rating: Float) {
        if (rating > 0) {
            NbTrainingFeedbackActivity.getFeedbackActivity(this, courseId, rating, courseProgressId).apply {
                startActivity(this)
                finish()
            }
        }
    }

    /**
     * The clock is checked again here instead of reusing isNextUnlocked, because time has passed
     * since initIntent ran.
     */
    private fun startTimer() {
        if (unlockTime <= Date().time)
            showUnlockedView()
        else {
            // Continue stays disabled until showUnlockedView enables it.
            findViewById<Button>(R.id.btn_continue).isEnabled = false
            updateTime(unlockTime)
        }
    }

    private fun updateTime(unlockTime: Long) {
        // Schedule a broadcast that notifies the user once the next chapter unlocks
        if (unlockTime > System.currentTimeMillis()) {
            val alarmManager = this.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val unlockIntent = Intent(
                this.applicationContext,
                NbChapterUnlockedBroadcastReceiver::class.java
            )
            // The course is loaded again here instead of reading fullCourseData; this value
            // supplies the language code and course name for the notification payload.
            val data =
                NbTrainingDaoProvider.getCourseWithProgress(courseId)
            val nextChapterContent =
                data.chapters.firstOrNull { w -> w.chapterId == nextChapterId }
            val serializable = HashMap<String, Serializable?>()
            serializable["communityId"] =
                NbCommonApp.teamState.getTeamId(this).toString()
            serializable["communityLogoImageUrl"] =
                NbCommonApp.teamState.getTeam(this).logoImageUrl
            serializable["communityName"] =
                NbCommonApp.teamState.getTeam(this).displayName
            serializable["courseId"] = courseId.toString()
            serializable["courseProgressId"] = courseProgressId.toString()
            serializable["event"] = "chapter_unlocked"
            // The type is lowercased with the English locale, then its first letter is
            // capitalized. For example, LESSON gives "Lesson", and the text ends with the quoted
            // display name.
            serializable["message"] = "Your ${nextChapterContent?.info?.type?.lowercase(Locale.ENGLISH)
                ?.capitalize(Locale.getDefault())}" +
                    " - \"${nextChapterContent?.info?.displayName}\" is now unlocked. Click to start"
            serializable["promo"] = false.toString()
            // Each scheduled payload gets an id taken from the current time, so successive unlock
            // notifications carry different ids.
            serializable["notificationId"] = System.currentTimeMillis().toString()
            serializable["languageCode"] = data.progress.languageCode
            serializable["courseName"] = data.course.displayName
            unlockIntent.putExtra("data", serializable)
            // FLAG_CANCEL_CURRENT cancels any earlier matching broadcast before this one is
            // created. A match means the same request code, here the course id, and receiver
            // component; extras are not compared. Reopening this screen therefore keeps a single
            // pending unlock broadcast per course.
            val pendingIntent = PendingIntent.getBroadcast(
                this.applicationContext, courseId.toInt(), unlockIntent,
                PendingIntent.FLAG_CANCEL_CURRENT
            )
            // RTC_WAKEUP fires at the wall-clock time unlockTime and wakes the device. That
            // is the same epoch value the screen counts down to.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, unlockTime, pendingIntent)
        }
        // The "unlocks in" text is always written once. It is refreshed again only when the
        // ticking runnable runs.
        updateUnlockTime(unlockTime)
        // The countdown ticks only when less than 300_000 ms (five minutes) remain. Example: 4
        // minutes left is 240_000, so it ticks; 2 hours left keeps the text fixed, though the
        // alarm is still set.
        if (unlockTime - Date().time < 300_000) {
            runTimeUpdateHandler()
        }
        // black_8 marks the card as locked; showUnlockedView later replaces it with the primary
        // color.
        findViewById<View>(R.id.view_top_border).setBackgroundColor(getColor(R.color.black_8))
    }

    /**
     * Each tick, one second apart, checks the remaining time. At zero or below it marks the
     * chapter as unlocked, shows the open view and stops reposting. Otherwise it refreshes the
     * text and schedules the next tick.
     */
    private fun runTimeUpdateHandler() {
        runnable = Runnable {
            if ((unlockTime - Date().time) <= 0) {
                isNextUnlocked = true
                showUnlockedView()
                return@Runnable
            }
            updateUnlockTime(unlockTime)
            handler.postDelayed(runnable, 1000L)
        }
        handler.postDelayed(runnable, 1000L)
    }

    private fun updateUnlockTime(unlockTime: Long) {
        // runOnUiThread runs the block at once on the UI thread, or posts it there from any other
        // thread, so this method can be called from either.
        runOnUiThread {
            findViewById<TextView>(R.id.tv_next_unlock_time).text =
                NbHelper.getUnlocksIn(Date(unlockTime))
        }
    }

    /**
     * API errors produce no reaction on this screen.
     */
    override fun apiError(nbApiError: NbApiError?) {

    }

    override fun onDestroy() {
        // Removing every pending callback stops the countdown runnable from touching views after
        // destroy. The unlock alarm set in updateTime stays scheduled.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Delegates to Context.getDrawable, which returns the drawable for the resource id.
     */
    private fun getDrawableSrcCompact(id: Int): Drawable? {
        return getDrawable(id)
    }

    @Suppress("DEPRECATION")
    fun getHtml(text: String): Spanned {
        // On Android N and above it uses the legacy flag mode; older versions use the one-argument
        // form, which is why the deprecation warning is suppressed.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        else
            Html.fromHtml(text)
    }

}
