/*
 * Shows one training course: a collapsible header with the title, a completed count and a progress
 * bar, the chapter list, a language picker, a certificate button and a feedback or rating entry
 * point. onCreate binds views and reads intent extras. onResume, regaining connectivity and a
 * language result each call initData. initData loads the course languages, settles on a language
 * code and then calls getCourseWithProgress, whose observer fills the header, the completion cards
 * and the chapterOverviews LiveData that feeds the adapter. Chapter taps come back through
 * listener, are ignored until apiCallDone is set, and are routed by chapter type to the SCORM,
 * custom tab, download or section screens, all sharing courseId, progressId and teamId.
 */
package tech.seltabex.nbtraining.training

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import java.text.DecimalFormat
import java.util.Date

import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.core.NbNotificationProvider
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.model.training.ChapterContent
import tech.seltabex.nbcommon.model.training.ChapterContentAndInfo
import tech.seltabex.nbcommon.model.training.ChapterProgressOverview
import tech.seltabex.nbcommon.model.training.NbCourse
import tech.seltabex.nbcommon.model.training.NbCourseChapterAssociation
import tech.seltabex.nbcommon.model.training.NbCourseProgress
import tech.seltabex.nbcommon.model.training.NbCourseWithProgress
import tech.seltabex.nbcommon.model.training.NbLanguageDetails
import tech.seltabex.nbcommon.model.widget.NbLmsFeedbackWithLogoWidget
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.analytics.NbAnalytics
import tech.seltabex.nbtraining.training.adapter.NbCourseChapterAdapter
import tech.seltabex.nbtraining.training.customChromeTab.NbTrainingChromeTabActivity
import tech.seltabex.nbtraining.training.extensions.completedSize
import tech.seltabex.nbtraining.training.extensions.hasScorm
import tech.seltabex.nbtraining.training.feedback.NbTrainingFeedbackActivity
import tech.seltabex.nbtraining.training.language.NbLanguageSelectActivity
import tech.seltabex.nbtraining.training.prefetch.NbDownloadTrainingContentActivity
import tech.seltabex.nbtraining.training.prefetch.NbFileMapperTrainingContentListener
import tech.seltabex.nbtraining.training.prefetch.NbTrainingFileManager
import tech.seltabex.nbtraining.training.prefetch.isAllFileDownloaded
import tech.seltabex.nbtraining.training.section.NbTrainingSectionActivity
import tech.seltabex.nbtraining.training.viewModels.NbTrainingCourseViewModel

class NbTrainingCourseActivity : NbAbstractActivity() {

    private lateinit var appbar: AppBarLayout
    private lateinit var toolbar: Toolbar
    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    private lateinit var courseTitle: TextView
    private lateinit var chaptersCompleted: TextView
    private lateinit var courseProgress: ProgressBar
    /**
     * Last app bar state seen by appBarListener, so onStateChanged runs only when the state
     * actually changes.
     */
    private var currentState = AppBarState.IDLE
    /**
     * True while the header title, progress bar and completed count are faded in; it stops the
     * fade-out animation from restarting on every offset tick during a collapse.
     */
    private var appBarItemVisibility = true
    private lateinit var rv: RecyclerView
    private lateinit var cardCourseComplete: LinearLayout
    private lateinit var loader: View
    /**
     * Set by getCourseWithProgress and observed in initData to refresh the adapter;
     * launchTrainingSectionActivity also reads it to find a chapter's type.
     */
    private val chapterOverviews = MutableLiveData<List<ChapterProgressOverview>>()
    /**
     * Assigned only inside the getCourseWithProgress observer, so reading it earlier throws; the
     * listener's apiCallDone checks and try blocks cover that window.
     */
    lateinit var chapters: List<ChapterContentAndInfo>
    private lateinit var chapterList: List<NbCourseChapterAssociation>
    lateinit var adapter: NbCourseChapterAdapter
    var teamId: Long = 0
    var hasScrom: Boolean = false
    var courseId: Long = 0
    var progressId: Long = 0
    var course: NbCourse? = null
    internal var isCourseComplete: Boolean = false
    internal var languageCode: String? = null
    internal var selectedLanguage: NbLanguageDetails? = null
    internal lateinit var languageSelected: TextView
    private lateinit var changeLanguage: ImageView
    internal lateinit var languageContainer: View
    private lateinit var viewCertificate: Button
    private lateinit var courseFinished: TextView
    internal lateinit var viewModel: NbTrainingCourseViewModel
    private var progress: NbCourseProgress? = null
    internal var courseLanguages: List<NbLanguageDetails> = listOf()
    var sourcePage: String = ""
    /**
     * Cleared on every onResume and set only when a course result tagged "remote" arrives; until
     * then, chapter taps through listener are ignored.
     */
    var apiCallDone = false
    var isNewCourse = true
    var isNotification = true
    /**
     * Refreshed to the chapter count on each course result and passed to the certificate screen
     * and its event.
     */
    var chapterCount = 0
    // Rating View
    var ratingViewCrossButton: ImageButton? = null
    var ratingViewLayout: View? = null
    var ratingBar: RatingBar? = null
    var cvCheckFeedback: CardView? = null
    var tvTextQuestion: TextView? = null

    /**
     * Lets the anonymous listener objects below reach the activity, since `this` inside them
     * refers to the listener.
     */
    internal val activity: AppCompatActivity by lazy { this }

    /**
     * Callbacks the chapter adapter invokes for rows that are done, not done, selectable or
     * locked.
     */
    val listener: NbTrainingCourseChapterSelectListner = object: NbTrainingCourseChapterSelectListner {
        // A finished chapter is reopened in preview mode, routed by its type.
        override fun clickDone(type: String,chapterId: Long) {
            if (!apiCallDone) return
            launchTrainingSectionActivityInPreviewMode(type,courseId, chapterId)
        }

        override fun clickNotDone() {
            if (!apiCallDone) return
            Toast.makeText(this@NbTrainingCourseActivity, getString(R.string.message_chapter_not_done), Toast.LENGTH_SHORT).show()
        }

        override fun select(chapterId: Long) {
            try {
                if (!apiCallDone) return
                // The screen is launched only when the id belongs to the loaded chapters; the
                // analytics below still run either way.
                val chapterItem = chapters.firstOrNull { it.chapterId == chapterId }
                if(chapterItem!=null) {
                    launchTrainingSectionActivity(courseId, chapterId)
                }
                // Tapping the first overview in the adapter's list counts as starting the course,
                // and any other row counts as resuming. An empty list makes [0] throw, which the
                // catch below absorbs.
                if (adapter.chapterOverviews[0].id == chapterId) {
                    // Milliseconds until expireAt, or 0 when progress or expireAt is null. It is
                    // formatted as hours with up to two decimals: 5,400,000 ms becomes "1.5" and
                    // 4,000,000 ms becomes "1.11". A past expiry gives a negative value.
                    val timeRemaining: Double = progress?.expireAt?.let { it.toDouble() - Date().time } ?: 0.toDouble()
                    NbAnalytics.pushStartTrainingEvent(
                            sourcePage,
                            course!!.displayName, DecimalFormat("#.##").format(timeRemaining / 1000 / 60 / 60),
                            chapters.size.toString()
                    )
                } else {
                    // Same remaining-time computation as the start event, reported as a resume
                    // instead.
                    val timeRemaining: Double = progress?.expireAt?.let { it.toDouble() - Date().time } ?: 0.toDouble()
                    NbAnalytics.pushResumeTrainingEvent(
                            sourcePage,
                            course!!.displayName, DecimalFormat("#.##").format(timeRemaining / 1000 / 60 / 60),
                            chapters.size.toString()
                    )
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        // Locked rows show the adapter's message right away, with no apiCallDone check.
        override fun locked(message:String) {
            Toast.makeText(this@NbTrainingCourseActivity, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * An offset of 0 means fully expanded. Collapsing drives the offset negative until its
     * absolute value reaches totalScrollRange.
     */
    private val appBarListener = object: AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            // Fully expanded: the three header views fade back in over 400 ms and the visibility
            // flag is set again.
            if (verticalOffset == 0) {
                // Fully Expanded
                if (currentState != AppBarState.EXPANDED) {
                    onStateChanged(AppBarState.EXPANDED)
                }
                currentState = AppBarState.EXPANDED
                val tv_title: TextView = appBarLayout.findViewById(R.id.tv_chapter_title)
                val course_progressbar: ProgressBar = appBarLayout.findViewById(R.id.course_progressbar)
                val tv_completed: TextView = appBarLayout.findViewById(R.id.tv_completed)
                tv_title.animate().alpha(1f).setDuration(400).setListener(null)
                course_progressbar.animate().alpha(1f).setDuration(400).setListener(null)
                tv_completed.animate().alpha(1f).setDuration(400).setListener(null)
                appBarItemVisibility = true
            } else if (currentState != AppBarState.EXPANDED && appBarItemVisibility) {

                // This runs once currentState has already left EXPANDED, which is one tick after
                // the app bar leaves full expansion, because the idle branch below updates the
                // state first. It fades the header views out and clears the flag, so later ticks
                // fall through to the collapsed and idle checks.
                val tv_title: TextView = appBarLayout.findViewById(R.id.tv_chapter_title)
                val course_progressbar: ProgressBar = appBarLayout.findViewById(R.id.course_progressbar)
                val tv_completed: TextView = appBarLayout.findViewById(R.id.tv_completed)
                tv_title.animate().alpha(0f).setDuration(400).setListener(null)
                course_progressbar.animate().alpha(0f).setDuration(400).setListener(null)
                tv_completed.animate().alpha(0f).setDuration(400).setListener(null)
                appBarItemVisibility = false
            } else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                // AppBarLayout is fully Collapsed.
                if (currentState != AppBarState.COLLAPSED) {
                    // Collapsed is judged by magnitude: with a totalScrollRange of 300, an offset
                    // of -300 counts as collapsed, while -120 goes to the idle branch.
                    onStateChanged(AppBarState.COLLAPSED)
                }
                currentState = AppBarState.COLLAPSED
            } else {
                // Somewhere in between
                if (currentState != AppBarState.IDLE) {
                    onStateChanged(AppBarState.IDLE)
                }
                currentState = AppBarState.IDLE
            }
        }

        // The toolbar title shows the course name only when fully collapsed and is blank
        // otherwise, because the expanded header carries its own title view. If the course has not
        // loaded yet, a collapse leaves the title unchanged.
        private fun onStateChanged(state: AppBarState) {
            when (state) {
                AppBarState.EXPANDED -> {
                    supportActionBar?.title = ""
                }
                AppBarState.COLLAPSED -> {
                    if (course != null) {
                        supportActionBar?.title = course!!.displayName
                    }
                }
                AppBarState.IDLE -> {
                    supportActionBar?.title = ""
                }
            }
        }
    }

    enum class AppBarState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * The view model is obtained before initView, whose click handlers use it. Data loading is
     * left to onResume, which runs after onCreate, so the intent ids are already read by then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nb_a_training_course)
        viewModel = ViewModelProviders.of(this).get(NbTrainingCourseViewModel::class.java)
        initView()
        initIntent()
    }

    private fun initView() {
        appbar = findViewById(R.id.appbar)
        toolbar = findViewById(R.id.toolbar)
        collapsingToolbar = findViewById(R.id.course_collapsing_toolbar)
        courseTitle = findViewById(R.id.tv_chapter_title)
        chaptersCompleted = findViewById(R.id.tv_completed)
        courseProgress = findViewById(R.id.course_progressbar)
        cardCourseComplete = findViewById(R.id.card_course_complete)
        loader = findViewById(R.id.loading_progress_bar)
        rv = findViewById(R.id.rv_chapters)
        languageSelected = findViewById(R.id.language_selected)
        changeLanguage = findViewById(R.id.change_language)
        languageContainer = findViewById(R.id.language_container)
        viewCertificate = findViewById(R.id.btn_view_certificate)
        courseFinished = findViewById(R.id.tv_course_finished)
        ratingViewLayout = findViewById(R.id.rating_entry_point_view)
        // The cross button, rating bar and question text are looked up inside the rating entry
        // view, so the layout must contain that view or the !! calls throw.
        ratingViewCrossButton = ratingViewLayout!!.findViewById(R.id.ib_cross_button)
        ratingViewCrossButton?.visibility = View.VISIBLE
        ratingBar = ratingViewLayout!!.findViewById(R.id.rb_user_input)
        cvCheckFeedback = findViewById(R.id.cv_check_feedback)
        tvTextQuestion = ratingViewLayout!!.findViewById(R.id.tv_text_question)
        setOnCLickListenerOfRatingView()
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The collapsing layout's own title is disabled so that onStateChanged alone controls the
        // action bar title.
        collapsingToolbar.isTitleEnabled = false
        appbar.addOnOffsetChangedListener(appBarListener)

        rv.layoutManager = LinearLayoutManager(this@NbTrainingCourseActivity, RecyclerView.VERTICAL, false)
        // The adapter starts empty; its overviews arrive later through the chapterOverviews
        // observer.
        adapter = NbCourseChapterAdapter(
            this@NbTrainingCourseActivity,
            listOf(), listener
        )
        rv.adapter = adapter

        // Opens the language picker for a result under SET_LANGUAGE. It needs course and
        // selectedLanguage to be loaded, otherwise the !! calls throw. The chosen language comes
        // back in onActivityResult.
        changeLanguage.setOnClickListener {
            val languageIntent = Intent(this, NbLanguageSelectActivity::class.java)
            languageIntent.putExtra(COURSE_ID, courseId)
            languageIntent.putExtra(PROGRESS_ID, progressId)
            val intent = NbLanguageSelectActivity.createIntent(this, courseId, progressId, course!!.displayName, "TrainingCoursePage",selectedLanguage!!.code)
            intent.putExtra("tech.seltabex.training.CHANGE_LANGUAGE", true)
            startActivityForResult(intent, SET_LANGUAGE)
        }

        // Does nothing until viewModel.certificate holds a value. It opens the viewer with the
        // JPEG and PDF data, then logs the view with the team id from team state.
        viewCertificate.setOnClickListener {
            viewModel.certificate.value?.let {
                val intent = NbTrainingCertificateViewActivity.createIntent(
                        this,
                        it.getJpeg(),
                        it.getPdf(),
                        viewModel.certificateName,
                        chapterCount,
                        hasScrom
                )
                startActivity(intent)
                // Event push
                NbEventManager.pushTrainingCertificateView(
                        NbCommonApp.teamState.getTeamId(this),
                        chapterCount,
                        hasScrom
                )
            }
        }
    }

    /**
     * Reads the launch extras. Missing ids default to 0, the language to null, and both flags to
     * false; sourcePage stays "" when there are no extras at all.
     */
    private fun initIntent() {
        val extras = intent.extras
        if (extras != null) {
            sourcePage = extras.getString(SOURCE_PAGE, "")
        }
        teamId = intent.getLongExtra(TEAM_ID, 0)
        courseId = intent.getLongExtra(COURSE_ID, 0)
        progressId = intent.getLongExtra(PROGRESS_ID, 0)
        languageCode = intent.getStringExtra(LANGUAGE_CODE)
        isCourseComplete = intent.getBooleanExtra(IS_COMPLETE, false)
        isNotification = intent.getBooleanExtra("NOTIFICATION", false)
    }

    /**
     * Called on every resume, on reconnection and after a language result. The loader shown here
     * is hidden only when a "remote" course result arrives.
     */
    private fun initData() {
        loader.visibility = View.VISIBLE
        // With a null or empty language list the observer returns early, so getCourseWithProgress
        // is never called and the loader stays visible.
        viewModel.getLanguagesForCourse(NbCommonApp.teamState.getTeamId(this),courseId).observe(this, Observer { languages->
            if(languages.isNullOrEmpty()){
                return@Observer
            }
            // Matches the incoming languageCode against the list; the label shows the matched
            // name.
            selectedLanguage = languages.firstOrNull { it.code == languageCode }
            languageSelected.text = " ${selectedLanguage?.name}."
            // A single language with no code given is auto-selected. For an unfinished course, the
            // choice is first saved with setLanguageForCourse, and the course is loaded once that
            // save reports back.
            if(languageCode == null && languages.size == 1){
                selectedLanguage = languages[0]
                languageCode = selectedLanguage!!.code
                if(!isCourseComplete){
                    viewModel.setLanguageForCourse(NbCommonApp.teamState.getTeamId(this),languages[0],courseId,progressId).observe(this, Observer {
                        getCourseWithProgress()
                    })
                } else {
                    getCourseWithProgress()
                }
            } else {
                getCourseWithProgress()
            }
            // Checked after any auto-selection, so a course with one language always hides the
            // picker, as do completed courses and those still without a code.
            if(languageCode == null || isCourseComplete || languages.size == 1){
                languageContainer.visibility = View.GONE
            }
            courseLanguages = languages
        })

        // Fires the certificate request; its result reaches the viewModel.certificate observer
        // registered below.
        viewModel.getCourseCertificate(NbCommonApp.teamState.getTeamId(this), courseId, progressId)
        // initData runs repeatedly on the same owner, so old observers are removed first.
        // Otherwise each resume would add another callback and refresh the adapter several times.
        chapterOverviews.removeObservers(this)
        chapterOverviews.observe(this, Observer {
            adapter.chapterOverviews = it
            adapter.notifyDataSetChanged()
        })

        viewModel.certificate.removeObservers(this)
        // A certificate with a URL shows the view button; without one, the course-finished text is
        // shown instead.
        viewModel.certificate.observe(this, Observer {
            if (it.url != null) {
                viewCertificate.visibility = View.VISIBLE
                courseFinished.visibility = View.GONE
            } else {
                viewCertificate.visibility = View.GONE
                courseFinished.visibility = View.VISIBLE
            }
        })

        // The launch broadcast goes out once per activity instance opened from a notification;
        // clearing the flag stops later initData calls from resending it.
        if (isNotification) {
            NbHelper.sendSdkLaunchBroadcast(this,"notification")
            isNotification = false
        }
    }

    /**
     * Wires the rating entry point: the cross hides it, a rating opens feedback, and the feedback
     * card opens the preview.
     */
    private fun setOnCLickListenerOfRatingView() {
        ratingViewCrossButton?.setOnClickListener {
            hideRatingViewLayout()
        }
        // Swallows clicks so they do not reach the views underneath
        ratingViewLayout?.setOnClickListener {

        }
        // Any change of the bar opens feedback with that rating. launchFeedbackActivity ignores 0,
        // so the reset to 0 in onResume does not reopen it.
        ratingBar?.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            launchFeedbackActivity(rating)
        }
        cvCheckFeedback?.setOnClickListener {
            launchFeedbackActivityPreviewMode()
        }
    }

    /**
     * Only a positive rating opens the feedback screen, carrying the course id, the rating and the
     * progress id.
     */
    private fun launchFeedbackActivity(rating: Float) {
        if (rating > 0f) {
            val intent = NbTrainingFeedbackActivity.getFeedbackActivity(this, courseId, rating,progressId)
            startActivity(intent)
        }
    }

    /**
     * Opens the feedback screen in preview mode with just the course id.
     */
    private fun launchFeedbackActivityPreviewMode() {
        val intent = NbTrainingFeedbackActivity.getFeedbackActivityPreviewMode(this, courseId)
        startActivity(intent)
    }

    /**
     * The observer may fire more than once; the pair's first element tags the data's source. Only
     * a "remote" result unlocks chapter taps, hides the loader and pushes the view event, while
     * any result refreshes the header, the list and the cards.
     */
    internal fun getCourseWithProgress() {
        viewModel.getCourseWithProgress(teamId, courseId, progressId,languageCode).observe(this, Observer {
            if (it != null) {
                try{
                    if ("remote".equals(it.first, true)) {
                        apiCallDone = true
                        loader.visibility = View.GONE
                    }
                    course = it.second.course
                    courseTitle.text = it.second.course.displayName
                    chaptersCompleted.text = getCompletedText(it.second)
                    chaptersCompleted.visibility = View.VISIBLE
                    progress = it.second.progress
                    // The bar gets the truncated completion percentage from getCompletedInt.
                    courseProgress.progress = getCompletedInt(it.second)
                    courseProgress.visibility = View.VISIBLE
                    chapterList = it.second.chapterList
                    chapterList.sortedBy {
                        it.seqNo
                    }
                    chapters = it.second.chapters
                    rv.visibility = View.VISIBLE
                    // Setting this value triggers the observer registered in initData, which hands
                    // the overviews to the adapter.
                    this.chapterOverviews.value = it.second.chapterOverviews
                    // Completion is recomputed from the loaded progress and overrides the flag
                    // taken from the intent or from a language result.
                    isCourseComplete = isCourseComplete(it.second)
                    // For a completed course, the feedback data picks one entry point. No feedback
                    // hides both. Sections show the check-feedback card. A single feedback with
                    // both content and info shows the rating view with its question. Anything else
                    // hides both.
                    if (isCourseComplete || isCourseComplete(it.second)) {
                        cardCourseComplete.visibility = View.VISIBLE
                        languageContainer.visibility = View.GONE
                        if (it.second.feedback == null) {
                            hideRatingViewLayout()
                            hideFeedbackLauout()
                        } else if (it.second.feedback.sections != null) {
                            hideRatingViewLayout()
                            showFeedbackLayout()
                        } else if (it.second.feedback.feedback != null
                            && it.second.feedback.feedback.content != null) {
                            if (it.second.feedback.feedback.info != null) {
                                hideFeedbackLauout()
                                showRatingViewLayout()
                                setQuestionData(it.second.feedback.feedback.content)
                            } else {
                                hideRatingViewLayout()
                                hideFeedbackLauout()
                            }

                        } else {
                            hideRatingViewLayout()
                            hideFeedbackLauout()
                        }
                    } else {
                        // For an unfinished course with no language code the picker stays hidden.
                        // Otherwise the completion card is hidden and the picker shows only when
                        // more than one language is known.
                        if(languageCode == null){
                            languageContainer.visibility = View.GONE
                        } else {
                            cardCourseComplete.visibility = View.GONE
                            if(courseLanguages.size>1){
                                languageContainer.visibility = View.VISIBLE
                            }
                        }
                    }
                    // A course counts as new while its completion percentage is 0.
                    isNewCourse = getCompletedInt(it.second) == 0
                    if ("remote".equals(it.first, true)) {
                        pushViewTrainingEvent()
                    }
                    chapterCount = it.second.chapters.size
                    hasScrom = it.second.hasScorm()
                    // Each delivery logs a resume event if any chapter is completed, and an init
                    // event otherwise.
                    if (it.second.completedSize() > 0) {
// Push Event
                        NbEventManager.pushTrainingResume(
                                NbCommonApp.teamState.getTeamId(this),
                                it.second.chapters.size,
                                it.second.hasScorm()
                        )
                    } else {
// Push Event
                        NbEventManager.pushTrainingInit(
                                NbCommonApp.teamState.getTeamId(this),
                                it.second.chapters.size,
                                it.second.hasScorm()
                        )
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Uses the header title text and chapters, so it must run after the observer has assigned
     * them. Remaining time is converted to hours as in the listener.
     */
    private fun pushViewTrainingEvent() {
        val timeRemaining: Double = progress?.expireAt?.let { (it.toDouble() - Date().time) } ?: 0.toDouble()
        NbAnalytics.pushViewTrainingEvent(
                sourcePage,
                courseTitle.text.toString(), DecimalFormat("#.##").format(timeRemaining / 1000 / 60 / 60),
                true, chapters.size.toString()
        )
    }

    /**
     * True when every chapter in chapterList is completed, for example 5 of 5. A null progress or
     * null progress chapters, or any exception, gives false; an empty chapterList with nothing
     * completed gives true.
     */
    private fun isCourseComplete(progress: NbCourseWithProgress): Boolean {
        try{
            return progress.progress != null && progress.progress.chapters != null
                    && progress.completedSize() == progress.chapterList.size
        }catch (e:Exception){
            e.printStackTrace()
        }
        return false
    }

    private fun showRatingViewLayout() {
        ratingViewLayout?.visibility = View.VISIBLE
    }

    private fun hideRatingViewLayout() {
        ratingViewLayout?.visibility = View.GONE
    }

    private fun showFeedbackLayout() {
        cvCheckFeedback?.visibility = View.VISIBLE
    }

    private fun hideFeedbackLauout() {
        cvCheckFeedback?.visibility = View.GONE
    }

    /**
     * On the disk IO thread, this sorts the content's widget list in place by seqNo, treats the
     * first widget as the feedback-with-logo widget, and posts its title text to the UI thread. A
     * failed cast is swallowed and leaves the question text unchanged.
     */
    private fun setQuestionData(content: ChapterContent) {
        NbCommonApp.appExecutors.diskIO().execute {
            val widgets = content.widgets as MutableList<NbNoticeWidget>
            if (widgets.size > 1) {
                widgets.sortBy {
                    it.seqNo
                }

            }
            if (!widgets.isNullOrEmpty()) {
                try {
                    val widget = widgets.get(0) as NbLmsFeedbackWithLogoWidget
                    val question = widget.titleElement.data
                    runOnUiThread {
                        tvTextQuestion?.text = question
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Completed chapters as a truncated percentage of chapterList: 2 of 3 gives 66.66, which
     * becomes 66. An empty chapterList divides to NaN, which converts to 0. A null progress or
     * null chapters gives 0.
     */
    private fun getCompletedInt(courseWithProgress: NbCourseWithProgress): Int {
        try{
            return if(courseWithProgress.progress != null && courseWithProgress.progress.chapters != null){
                (100f * (courseWithProgress.completedSize().toDouble() / courseWithProgress.chapterList.size)).toInt()
            } else {
                0
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Builds the label "Completed  2/5", or "Completed  0/5" when progress has no chapters. Any
     * exception gives "Completed  0".
     */
    private fun getCompletedText(courseWithProgress: NbCourseWithProgress): String {
        var completedCount = ""
        try{
            if(courseWithProgress.progress.chapters == null){
                completedCount = "0/${courseWithProgress.chapterList.size}"
            } else {
                completedCount = "${courseWithProgress.completedSize()}/${courseWithProgress.chapterList.size}"
            }
        }catch (e:Exception){
            e.printStackTrace()
            completedCount = "0"
        }
        return "Completed  $completedCount"
    }

    /**
     * SCORM and custom tab chapters, identified by the overview's type, need a connection and open
     * their own screens. Every other chapter first checks its local files: if all are present it
     * opens the section screen, otherwise it needs a connection, clears the cached training files
     * and opens the download screen. The trailing false means not preview.
     */
    fun launchTrainingSectionActivity(courseId: Long, chapterId: Long) {
        val chapterOverview = chapterOverviews.value?.firstOrNull { it.id == chapterId }
        if(chapterOverview != null){
             if("SCORM_CHALLENGE".equals(chapterOverview.chapterType,true) || "SCORM_LESSON".equals(chapterOverview.chapterType,true)){
                 if(!isConnected){
                     noInternetPopup()
                     return
                 }
                val intent = NbTrainingScromActivity.getIntent(this,courseId, chapterId, progressId, teamId, false)
                startActivity(intent)
                 return
             } else if("CHROMETAB_LESSON".equals(chapterOverview.chapterType,true) || "CHROMETAB_CHALLENGE".equals(chapterOverview.chapterType,true)){
                 if(!isConnected){
                     noInternetPopup()
                     return
                 }
                 val intent = NbTrainingChromeTabActivity.getIntent(this,courseId, chapterId, progressId, teamId, false)
                 startActivity(intent)
                 return
             }
        }
        // The chapter may be null when the id is not among the loaded chapters; it is passed on as
        // it is.
        val chapter = chapters.firstOrNull { it.chapterId == chapterId }
        isAllFileDownloaded(this, chapter, object : NbFileMapperTrainingContentListener {
            override fun onSuccess(allDownloaded: Boolean) {
                // The file check reports through a callback, so the launch is posted to the main
                // thread.
                NbCommonApp.appExecutors.mainThread().execute {
                    if (allDownloaded) {
                        startActivity(NbTrainingSectionActivity.getSectionIntent(activity, courseId, chapterId, progressId, teamId))
                    } else {
                        if (!isConnected) {
                            noInternetPopup()
                            return@execute
                        }
                        // Every cached training file is cleared, not just this chapter's, before
                        // the download screen starts.
                        NbTrainingFileManager.with(activity).clearAllFiles()
                        val intent = NbDownloadTrainingContentActivity.getIntent(activity, courseId, chapterId, progressId, teamId, false)
                        startActivity(intent)
                    }
                }
            }
        })
    }

    /**
     * Posted to the main thread because it is also called from file-check callbacks. The dialog
     * can only be closed with its button.
     */
    internal fun noInternetPopup() {
        NbCommonApp.appExecutors.mainThread().execute {
            AlertDialog.Builder(this@NbTrainingCourseActivity)
                    .setTitle("")
                    .setMessage("No internet connection.")
                    .setPositiveButton(R.string.action_okay, null)
                    .setCancelable(false)
                    .setIcon(null)
                    .show()
        }
    }


    /**
     * The preview counterpart of launchTrainingSectionActivity, driven by the type passed in, with
     * the preview flag set to true. Only LESSON among the non-SCORM, non-custom-tab types opens
     * content; any other type shows the done-challenge toast.
     */
    fun launchTrainingSectionActivityInPreviewMode(type: String,courseId: Long, chapterId: Long) {
        if ("SCORM_CHALLENGE".equals(type, true) || "SCORM_LESSON".equals(type, true)) {
            if(!isConnected){
                noInternetPopup()
                return
            }
            val intent = NbTrainingScromActivity.getIntent(this,courseId, chapterId, progressId, teamId, true)
            startActivity(intent)
        } else if (!"CHROMETAB_LESSON".equals(type, true) && !"CHROMETAB_CHALLENGE".equals(type, true)) {
            // A LESSON is opened offline in preview when its files are present; otherwise, after a
            // connectivity check, the cache is cleared and the content downloaded in preview mode.
            if ("LESSON".equals(type, true)) {
                val chapter = chapters.firstOrNull { it.chapterId == chapterId }
                isAllFileDownloaded(activity, chapter, object : NbFileMapperTrainingContentListener {
                    override fun onSuccess(allDownloaded: Boolean) {
                        NbCommonApp.appExecutors.mainThread().execute {
                            if (allDownloaded) {
                                startActivity(NbTrainingSectionActivity.getSectionIntentInPreviewMode(activity, courseId, chapterId, progressId, teamId))
                            } else {
                                if (!isConnected) {
                                    noInternetPopup()
                                    return@execute
                                }
                                NbTrainingFileManager.with(activity).clearAllFiles()
                                val intent = NbDownloadTrainingContentActivity.getIntent(activity, courseId, chapterId, progressId, teamId, true)
                                startActivity(intent)
                            }
                        }
                    }
                })
            } else {
                Toast.makeText(this, getString(R.string.message_chapter_done_challenge), Toast.LENGTH_SHORT).show()
                return
            }
        }else {
            // Custom tab chapters need a connection before their preview opens.
            if(!isConnected){
                noInternetPopup()
                return
            }
            val intent = NbTrainingChromeTabActivity.getIntent(this,courseId, chapterId, progressId, teamId, true)
            startActivity(intent)
        }
    }

    /**
     * Regaining a connection reloads the screen through initData.
     */
    override fun noInternet(isConnected: Boolean) {
        super.noInternet(isConnected)
        if (isConnected) {
            initData()
        }
    }

    override fun apiError(error: NbApiError) {

    }

    /**
     * Any OK result carrying data, whatever its request code, replaces the language code and
     * completion flag and then reloads.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(resultCode ==  Activity.RESULT_OK && data!=null){
            languageCode = data.getStringExtra(LANGUAGE_CODE)
            isCourseComplete = data.getBooleanExtra(IS_COMPLETE, false)
            initData()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Taps are blocked until fresh remote data arrives, and the team's notifications are removed.
     * The rating bar goes back to 0 so the same rating can be chosen again without reopening
     * feedback.
     */
    override fun onResume() {
        super.onResume()
        apiCallDone = false
        initData()
        NbNotificationProvider.removeNotification(this,NbCommonApp.teamState.getTeamId(this))
        ratingBar?.rating = 0f
    }

    override fun onSupportNavigateUp(): Boolean {
        super.onBackPressed()
        return false
    }

    /**
     * Extra keys shared by the intent builders, initIntent and the language result; SET_LANGUAGE
     * is the picker's request code.
     */
    companion object {
        const val SOURCE_PAGE = "SOURCE_PAGE"
        const val COURSE_ID = "COURSE_ID"
        const val TEAM_ID = "TEAM_ID"
        const val PROGRESS_ID = "PROGRESS_ID"
        const val LANGUAGE_CODE = "LANGUAGE_CODE"
        const val IS_COMPLETE = "IS_COMPLETE"
        const val SET_LANGUAGE = 1

        /**
         * Without language, source page or completion extras, the screen starts with a null
         * language, an empty source page and an incomplete course.
         */
        fun getIntent(context: Context, courseId: Long, progressId: Long, teamId: Long): Intent {
            val intent = Intent(context, NbTrainingCourseActivity::class.java)
            intent.putExtra(COURSE_ID, courseId)
            intent.putExtra(PROGRESS_ID, progressId)
            intent.putExtra(TEAM_ID, teamId)
            return intent
        }

        /**
         * Full launch: a null languageCode lets initData auto-select a course that has a single
         * language.
         */
        fun getIntent(context: Context, courseId: Long, progressId: Long, teamId: Long, languageCode:String?,sourcePage:String,isComplete: Boolean): Intent {
            val intent = Intent(context, NbTrainingCourseActivity::class.java)
            intent.putExtra(COURSE_ID, courseId)
            intent.putExtra(PROGRESS_ID, progressId)
            intent.putExtra(TEAM_ID, teamId)
            intent.putExtra(LANGUAGE_CODE, languageCode)
            intent.putExtra(SOURCE_PAGE, sourcePage)
            intent.putExtra(IS_COMPLETE, isComplete)
            return intent
        }

    }
}
