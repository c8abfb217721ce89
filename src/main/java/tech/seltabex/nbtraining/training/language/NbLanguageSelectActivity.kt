/*
 * Lets the user pick the language for one training course and saves the choice through the view
 * model. The launching intent supplies the course, progress, title, current language and source
 * page. The view model then fetches the course's languages, and the observer in setListener either
 * applies a lone language at once or fills a two-column grid with a preselection taken from the
 * current or preferred language. Taps in the grid go through listener, which records selected and
 * enables continue. Continue calls changeLanguage, which either returns the new code to the caller
 * or opens the course, and maps failure codes to dialogs or toasts.
 */
package tech.seltabex.nbtraining.training.language

import android.app.AlertDialog
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.core.NbNotificationProvider
import tech.seltabex.nbcommon.customui.NbCustomButtonWithProgress
import tech.seltabex.nbcommon.model.training.NbLanguageDetails
import tech.seltabex.nbcommon.model.util.NbApiErrorResponse
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.analytics.NbAnalytics
import tech.seltabex.nbtraining.repository.NbTrainingDaoProvider
import tech.seltabex.nbtraining.training.NbTrainingCourseActivity
import tech.seltabex.nbtraining.training.NbTrainingHomeActivity
import tech.seltabex.nbtraining.training.adapter.NbLanguagesAdapter

/**
 * layoutId, initialize, setData, setListener and handleNoInternet override NbAbstractActivity2.
 * initialize must run before setData and setListener, because both use viewModel and the views
 * that initialize assigns.
 */
class NbLanguageSelectActivity : NbAbstractActivity2() {

    /**
     * Copy of the CURRENT_LANGUAGE extra that is never reassigned; null logs the change as a first
     * set, non-null as a switch away from this code.
     */
    private var oldLanguage: String? = null
    /**
     * A value equal to TrainingCoursePage, ignoring case, makes a successful change return a
     * result instead of opening the course.
     */
    private var sourcePage: String? = null
    /**
     * Stays -1 when the launch intent has no CHAPTER_ID extra.
     */
    private var chapterId: Long? = null
    /**
     * Read from TEAM_ID_KEY, then replaced by the TEAM_ID extra when the screen is launched from a
     * notification.
     */
    private var teamId = 0L

    /**
     * Saves the choice for the current team and reacts when the view model's result arrives: its
     * first value is a status compared with 200, its second a message. Each call adds a fresh
     * observer bound to this activity's lifecycle.
     */
    fun changeLanguage(selectedLanguage: NbLanguageDetails) {

        viewModel.setLanguageForCourse(NbCommonApp.teamState.getTeamId(this), selectedLanguage)
            .observe(this, Observer { result ->
                result?.let {
                    // On 200, callers that asked for a language change (the CHANGE_LANGUAGE flag
                    // or a TrainingCoursePage source) get the code back as a result; any other
                    // caller is forwarded into the course.
                    if (it.first == 200) {
                        if (isChangeLanguage || "TrainingCoursePage".equals(
                                sourcePage,
                                ignoreCase = true
                            )
                        ) {
                            // The result intent uses the CHANGE_LANGUAGE string as its action and
                            // carries the new code under LANGUAGE_CODE.
                            val returnIntent = Intent(CHANGE_LANGUAGE)
                            returnIntent.putExtra("LANGUAGE_CODE", selectedLanguage.code)
                            setResult(Activity.RESULT_OK, returnIntent)
                            finish()
                        } else {
                            // Passes this screen's name as the source and false as the last
                            // argument; the finish() after it keeps the picker off the back stack.
                            val intent = NbTrainingCourseActivity.getIntent(
                                this,
                                viewModel.courseId,
                                viewModel.progressId,
                                NbCommonApp.teamState.getTeamId(this),
                                selectedLanguage.code,
                                "LanguageSelectActivity",
                                false
                            )
                            startActivity(intent)
                            finish()
                        }
                    } else {
                        // showContent is skipped when a lone language is applied automatically, so
                        // the loader is hidden here when the save fails.
                        handleError(NbApiErrorResponse(it.first, it.second))
                        loader.visibility = View.GONE
                    }
                    // Analytics runs after both branches, even after finish() and on failure; any
                    // exception it throws is printed and dropped so the observer still completes.
                    try {
                        if (oldLanguage == null) {
                            // No earlier language means a first set; a missing source page is
                            // logged as an empty string.
                            NbAnalytics.pushSetLanguageEvent(
                                viewModel.courseTitle,
                                selectedLanguage.name,
                                viewModel.setPreferred,
                                sourcePage ?: ""
                            )
                        } else {
                            // Looks up the previous language's name by its code; an unknown code
                            // logs an empty name.
                            NbAnalytics.pushSwitchLanguageEvents(
                                viewModel.courseTitle,
                                selectedLanguage.name,
                                viewModel.setPreferred,
                                NbTrainingDaoProvider.getLanguage(oldLanguage!!)?.name ?: ""
                            )
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })
    }


    /**
     * The language that continue will apply; while it is null, tapping continue does nothing.
     */
    var selected: NbLanguageDetails? = null
    /**
     * When non-null, the list preselects the entry with this code instead of using the user's
     * preferred language.
     */
    private var currentLanguage: String? = null
    private var isChangeLanguage: Boolean = false

    /**
     * Gives the anonymous listener a context for colour lookups, because inside that object
     * expression this refers to the listener.
     */
    val activity: Activity by lazy {
        this
    }

    /**
     * Assigned in initialize from the activity-scoped provider.
     */
    lateinit var viewModel: NbLanguageSelectViewModel
    lateinit var toolbar: Toolbar
    lateinit var headerTv: TextView
    private lateinit var rvLanguages: RecyclerView
    lateinit var adapter: NbLanguagesAdapter
    lateinit var continueBtn: NbCustomButtonWithProgress
    private lateinit var notAvailableTv: TextView
    lateinit var plainSelected: ImageView
    private lateinit var loader: ProgressBar

    /**
     * Built at construction and handed to the adapter in initViews; the fields it touches are read
     * only when a tap happens, after initialize has set them.
     */
    val listener = object : NbLanguageSelectListener {
        override fun select(languageDetails: NbLanguageDetails) {
            selected = languageDetails
            val headerText: Spanned
            // FROM_HTML_MODE_COMPACT needs API 24, so older devices fall back to the one-argument
            // overload; the b tags render the course title in bold.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                headerText =
                    Html.fromHtml(
                        "Your selected language for course \"<b>" + viewModel.courseTitle + "</b>\" is",
                        Html.FROM_HTML_MODE_COMPACT
                    )
            } else {
                @Suppress("DEPRECATION")
                headerText =
                    Html.fromHtml("Your selected language for course - \"<b>" + viewModel.courseTitle + "</b>\" is")
            }
            headerTv.text = headerText
            // Setting adapter.selected and redrawing the whole list moves the highlight to the
            // tapped item.
            adapter.selected = languageDetails
            adapter.notifyDataSetChanged()
            continueBtn.isEnabled = true
            // Redraws the large preview from the code's hash and both names, sized imageWidth by
            // imageHeightSelected, with dark grey and white colours.
            plainSelected.setImageDrawable(
                NbTrainingLanguageCustomDrawable(
                    plainSelected.context,
                    languageDetails.code.hashCode(),
                    languageDetails.displayName,
                    languageDetails.name,
                    imageWidth,
                    imageHeightSelected,
                    true,
                    ContextCompat.getColor(activity, R.color.dark_grey),
                    ContextCompat.getColor(activity, R.color.white)
                )
            )
        }
    }

    /**
     * runOnUiThread lets this run from any thread; because the dialog cannot be cancelled, OK,
     * which finishes the screen, is its only exit.
     */
    private fun courseCompletedErrorPopup() {
        runOnUiThread {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("")
                .setMessage("You have already completed this course. You cannot re-attempt it.")
                .setPositiveButton(R.string.action_okay) { _, _ -> finish() }
                .setCancelable(false)
                .setIcon(null)
                .show()
        }
    }

    /**
     * OK returns to the training home with NEW_TASK and CLEAR_TOP instead of only finishing this
     * screen.
     */
    private fun courseExpiredPopup() {
        runOnUiThread {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("")
                .setMessage("Sorry but the course you are trying to take has expired. You can no longer attempt this course.")
                .setPositiveButton(R.string.action_okay) { _, _ ->
                    val intent = Intent(this, NbTrainingHomeActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    finish()
                }
                .setCancelable(false)
                .setIcon(null)
                .show()
        }
    }

    /**
     * Non-cancellable; OK closes the picker.
     */
    private fun courseNotFoundPopup() {
        runOnUiThread {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("")
                .setMessage("Sorry but the course you are trying to take has been removed. You can no longer attempt this course.")
                .setPositiveButton(R.string.action_okay) { _, _ -> finish() }
                .setCancelable(false)
                .setIcon(null)
                .show()
        }
    }

    /**
     * Non-cancellable; OK closes the picker.
     */
    private fun courseRetryLimitExceededPopup() {
        runOnUiThread {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("")
                .setMessage("You have exhausted your attempts on this challenge.")
                .setPositiveButton(R.string.action_okay) { _, _ -> finish() }
                .setCancelable(false)
                .setIcon(null)
                .show()
        }
    }

    /**
     * Copies launch extras into the view model and fields; missing course and progress ids become
     * 0.
     */
    private fun initIntent() {
        viewModel.courseId = intent.getLongExtra(COURSE_ID, 0L)
        viewModel.progressId = intent.getLongExtra(PROGRESS_ID, 0L)
        val courseTitle = intent.getStringExtra(COURSE_TITLE)
        // Keeps the view model's existing title when the extra is null, empty or blank.
        if (!courseTitle.isNullOrEmpty() && courseTitle.isNotBlank()) {
            viewModel.courseTitle = courseTitle
        }
        isChangeLanguage = intent.getBooleanExtra(CHANGE_LANGUAGE, false)
        currentLanguage = intent.getStringExtra(CURRENT_LANGUAGE)
        oldLanguage = intent.getStringExtra(CURRENT_LANGUAGE)
        sourcePage = intent.getStringExtra(SOURCE_PAGE)
        chapterId = intent.getLongExtra(CHAPTER_ID, -1L)
        teamId = intent.getLongExtra(TEAM_ID_KEY, 0L)
        // Notification launches bring their own team id, which is made the selected team before
        // that team's notification is cleared and the launch broadcast is sent.
        if (intent.getBooleanExtra("NOTIFICATION", false)) {
            teamId = intent.getLongExtra("TEAM_ID", 0L)
            NbCommonApp.teamState.selectTeam(this, teamId)
            NbNotificationProvider.removeNotification(
                this, teamId
            )
            NbHelper.sendSdkLaunchBroadcast(this, "notification")
        } else {
            // Ordinary launches clear the notification for the team already selected.
            NbNotificationProvider.removeNotification(
                this, NbCommonApp.teamState.getTeamId(this)
            )
        }
    }

    /**
     * The adapter starts with an empty list; the availableLanguages observer fills it later.
     */
    private fun initViews() {
        rvLanguages = findViewById(R.id.rv_languages)
        adapter = NbLanguagesAdapter(emptyList(), listener, null)
        headerTv = findViewById(R.id.language_selected_is)
        continueBtn = findViewById(R.id.btn_continue)
        notAvailableTv = findViewById(R.id.language_not_available)
        plainSelected = findViewById(R.id.plain_selected)
        // The cast needs plain_selected's parent to be a ConstraintLayout. The sizes come from
        // initialize, so this must run after they are computed, or the defaults 250 and 64 would
        // be applied as raw pixels.
        val params = plainSelected.layoutParams as ConstraintLayout.LayoutParams
        params.height = imageHeightSelected
        params.width = imageWidth
        plainSelected.layoutParams = params
        plainSelected.requestLayout()
        loader = findViewById(R.id.loader)
        toolbar = findViewById(R.id.toolbar)
    }

    /**
     * Called only when the grid is shown; a lone language skips it and is applied directly.
     */
    private fun showContent() {
        loader.visibility = View.GONE
        headerTv.visibility = View.VISIBLE
        continueBtn.visibility = View.VISIBLE
        plainSelected.visibility = View.VISIBLE
        rvLanguages.visibility = View.VISIBLE
    }

    fun handleError(apiError: NbApiErrorResponse) {
        // 400100 toasts the message and closes the screen; 400106, 400102, 400105 and 400601 open
        // non-cancellable dialogs; any other code only toasts and leaves the screen open.
        when (apiError.code) {
            400106 -> courseExpiredPopup()
            400102 -> courseNotFoundPopup()
            400105 -> courseRetryLimitExceededPopup()
            400100 -> {
                Toast.makeText(this, apiError.message, Toast.LENGTH_SHORT).show()
                finish()
            }
            400601 -> {
                courseCompletedErrorPopup()
            }
            else -> Toast.makeText(this, apiError.message, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {

        /**
         * Serves both as the action of the returned intent and as the key of the boolean launch
         * extra.
         */
        const val CHANGE_LANGUAGE = "tech.seltabex.training.CHANGE_LANGUAGE"

        const val COURSE_ID = "COURSE_ID"
        const val PROGRESS_ID = "PROGRESS_ID"
        const val COURSE_TITLE = "COURSE_TITLE"
        const val CURRENT_LANGUAGE = "CURRENT_LANGUAGE"
        const val CHAPTER_ID = "CHAPTER_ID"
        const val TEAM_ID_KEY = "TEAM_ID_KEY"
        const val SOURCE_PAGE = "SOURCE_PAGE"

        /**
         * Pixel sizes shared by all instances; initialize overwrites all three before any view
         * uses them.
         */
        var imageWidth = 250
        var imageHeight = 84
        var imageHeightSelected = 64

        /**
         * Sets no CHANGE_LANGUAGE, TEAM_ID_KEY or CHAPTER_ID extras, so initIntent reads those as
         * false, 0 and -1.
         */
        fun createIntent(
            activity: Context,
            courseId: Long,
            progressId: Long,
            courseTitle: String,
            sourcePage: String,
            currentLanguage: String?
        ): Intent {
            return Intent(activity, NbLanguageSelectActivity::class.java).apply {
                putExtra(COURSE_ID, courseId)
                putExtra(PROGRESS_ID, progressId)
                putExtra(COURSE_TITLE, courseTitle)
                putExtra(SOURCE_PAGE, sourcePage)
                putExtra(CURRENT_LANGUAGE, currentLanguage)
            }
        }
    }

    override val layoutId = R.layout.nb_a_language_select

    /**
     * Reloads the language list once connectivity returns; losing the connection changes nothing.
     */
    override fun handleNoInternet(connected: Boolean) {
        if (connected) {
            setData()
        }
    }

    override fun initialize() {
        viewModel = ViewModelProviders.of(this).get(NbLanguageSelectViewModel::class.java)
        // Half the screen width less 24dp; for example, 1080 pixels wide with dpToPx giving 72
        // yields 540 - 72 = 468.
        imageWidth =
            applicationContext.resources.displayMetrics.widthPixels / 2 - NbHelper.dpToPx(
                applicationContext,
                24F
            )
        imageHeight = NbHelper.dpToPx(applicationContext, 84F)
        imageHeightSelected = NbHelper.dpToPx(applicationContext, 64F)
        initIntent()
        initViews()

        // Two vertical columns; rvLanguages exists only after initViews.
        rvLanguages.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        rvLanguages.adapter = adapter


        continueBtn.setText(resources.getString(R.string.action_continue_capital))

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Continue stays off until a tap or a preselection enables it.
        continueBtn.isEnabled = false
    }

    /**
     * Delegates to back handling and returns false instead of using up-navigation.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return false
    }

    override fun setData() {
        viewModel.getLanguagesForCourse(NbCommonApp.teamState.getTeamId(this))
    }

    /**
     * Wires the observers and the continue button; both observers are bound to this activity's
     * lifecycle.
     */
    override fun setListener() {
        val preferred = NbCommonApp.getHomeDone?.userLanguage
        if (preferred == null || preferred.code == null) {
            // When the cached preferred language or its code is missing, it is fetched and stored
            // on getHomeDone; the branches below use the value already read into preferred.
            viewModel.getUserPreferredLanguage(NbCommonApp.teamState.getTeamId(this))
                .observe(this, Observer {
                    NbCommonApp.getHomeDone?.userLanguage = it
                })
        }
        // Each emission rebuilds the screen: a single language is applied at once, and anything
        // else shows the grid, so an empty list also reaches that branch. Preselection comes first
        // from currentLanguage, then from the preferred language if the course offers it.
        viewModel.availableLanguages.observe(this, Observer { languages ->
            when {
                // A single available language is applied without asking
                languages.size == 1 -> {
                    changeLanguage(languages[0])
                }
                else -> {
                    showContent()
                    if (languages.size == 2) {
                        rvLanguages.layoutManager =
                            GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
                    }
                    adapter.languages = languages
                    // setPreferred is true in this branch and is passed to analytics by
                    // changeLanguage.
                    if (currentLanguage != null) {
                        viewModel.setPreferred = true
                        // For example, currentLanguage fr with en and fr offered selects the fr
                        // entry; a code the list lacks leaves selected null.
                        selected = languages.find { it.code == currentLanguage }
                        adapter.selected = selected
                        // A current language the course no longer offers selects nothing; the
                        // drawable cannot draw a missing name, so the no-language image is shown.
                        if (selected == null) plainSelected.setImageResource(R.drawable.nb_ic_no_prefrerred_language)
                        else plainSelected.setImageDrawable(
                            NbTrainingLanguageCustomDrawable(
                                plainSelected.context,
                                selected?.code.hashCode(),
                                selected?.displayName,
                                selected?.name,
                                imageWidth,
                                imageHeightSelected,
                                true,
                                ContextCompat.getColor(this, R.color.dark_grey),
                                ContextCompat.getColor(this, R.color.white)
                            )
                        )

                        adapter.notifyDataSetChanged()
                        val headerText: Spanned
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            headerText =
                                Html.fromHtml(
                                    "Your selected language for course - \"<b>" + viewModel.courseTitle + "</b>\" is",
                                    Html.FROM_HTML_MODE_COMPACT
                                )
                        } else {
                            @Suppress("DEPRECATION")
                            headerText =
                                Html.fromHtml("Your selected language for course - \"<b>" + viewModel.courseTitle + "</b>\" is")
                        }
                        // Without a match the prompt replaces the header and continue stays
                        // disabled.
                        headerTv.text = if (selected == null) resources.getString(R.string.message_language_select_one) else headerText
                        continueBtn.isEnabled = selected != null
                    } else {

                        if (languages.size == 1) {
                            viewModel.setPreferred = false
                            rvLanguages.visibility = View.GONE
                        } else {
                            // No preferred code, so nothing is preselected and continue waits for
                            // a tap.
                            if (preferred?.code == null) {
                                plainSelected.setImageResource(R.drawable.nb_ic_no_prefrerred_language)
                                headerTv.text =
                                    resources.getString(R.string.message_language_select_one)
                            } else {
                                val availableLanguages =
                                    languages.map { language -> language.code }
                                // For example, preferred de with en and de offered preselects de
                                // and enables continue at once, so no tap is needed.
                                if (availableLanguages.contains(preferred.code)) {
                                    val headerText: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        Html.fromHtml(
                                            "Your selected language for course \"<b>" + viewModel.courseTitle + "</b>\" is",
                                            Html.FROM_HTML_MODE_COMPACT
                                        )
                                    } else {
                                        @Suppress("DEPRECATION")
                                        Html.fromHtml("Your selected language for course - \"<b>" + viewModel.courseTitle + "</b>\" is")
                                    }
                                    headerTv.text = headerText
                                    adapter.selected = preferred
                                    selected = preferred
                                    plainSelected.setImageDrawable(
                                        NbTrainingLanguageCustomDrawable(
                                            plainSelected.context,
                                            selected?.code.hashCode(),
                                            selected?.displayName,
                                            selected?.name,
                                            imageWidth,
                                            imageHeightSelected,
                                            true,
                                            ContextCompat.getColor(this, R.color.dark_grey),
                                            ContextCompat.getColor(this, R.color.white)
                                        )
                                    )
                                    continueBtn.isEnabled = true

                                } else {
                                    // The preferred language is not offered: its name is shown in
                                    // the not-available message with the placeholder image, and
                                    // continue stays disabled until another language is tapped.
                                    viewModel.setPreferred = false
                                    headerTv.text =
                                        resources.getString(R.string.message_language_select_another)
                                    notAvailableTv.text =
                                        resources.getString(
                                            R.string.message_language_not_available,
                                            preferred.name
                                        )
                                    notAvailableTv.visibility = View.VISIBLE
                                    plainSelected.setImageResource(R.drawable.nb_ic_no_prefrerred_language)

                                }
                            }
                        }
                    }
                }

            }
            // Redraws after every branch so the newly assigned list and selection appear.
            adapter.notifyDataSetChanged()
        })

        // Does nothing while selected is null.
        continueBtn.setOnClickListener {
            selected?.let {
                // Changing an existing language asks for confirmation first: the start-again
                // button applies it, and go back closes the picker without saving.
                if (isChangeLanguage) {
                    val builder = androidx.appcompat.app.AlertDialog.Builder(this)
                    builder.setMessage(getString(R.string.message_language_change))
                    builder.setPositiveButton(getString(R.string.action_start_again)) { _, _ ->
                        changeLanguage(it)
                    }

                    builder.setNegativeButton(
                        getString(R.string.action_go_back)
                    ) { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }

                    val dialog = builder.create()
                    dialog.show()
                } else {
                    changeLanguage(it)
                }
            }
        }
    }

}
