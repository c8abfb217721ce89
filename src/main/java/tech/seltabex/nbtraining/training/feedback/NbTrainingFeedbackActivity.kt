/*
 * Hosts a multi-page course feedback form whose content and flow are driven by
 * NbTrainingFeedbackPresenter. onCreate reads the launch extras, binds the views, shows the
 * loading state and then hands courseId, rating, previewMode and progressId to the presenter. The
 * presenter calls back into the public methods here to render a page, show the submit confirmation
 * or show the preview of stored responses. Most of those methods post their view work to the
 * main-thread executor, so the presenter may call them from any thread. Views are only bound
 * inside onCreate, so presenter callbacks must not arrive before initViews runs.
 */
package tech.seltabex.nbtraining.training.feedback

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.customui.NbCustomButtonWithProgress
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.events.done.NbGetLmsFeedbackResponsesDone
import tech.seltabex.nbcommon.model.enums.NbWidgetType
import tech.seltabex.nbtraining.R

class NbTrainingFeedbackActivity : NbAbstractActivity() {

    lateinit var loadingProgressBar: RelativeLayout
    lateinit var viewWidgetContainer: LinearLayout
    lateinit var buttonContinue: NbCustomButtonWithProgress
    private lateinit var tvPageCount: TextView
    lateinit var ibCrossButton: ImageButton
    lateinit var rlActionBar: RelativeLayout
    lateinit var tvHeaderText: TextView
    lateinit var svWidgetContainer: NestedScrollView
    /**
     * Built when the activity instance is constructed, before onCreate, and given this activity
     * for both constructor arguments while no view is bound yet.
     */
    private val presenter = NbTrainingFeedbackPresenter(this, this)
    /**
     * These defaults (0, false, 0f, 0) stay in place when an extra is absent; in preview mode
     * rating and progressId are never read from the intent.
     */
    var courseId: Long = 0
    var previewMode = false
    var rating: Float = 0f
    var progressId: Long = 0

    companion object {
        private const val KEY_PREVIEW_MODE = "tech.seltabex.nbcore.nbui.KEY_PREVIEW_MODE"
        private const val COURSE_ID_KEY = "tech.seltabex.nbcore.nbui.training.COURSE_ID_KEY"
        private const val COURSE_PROGRESS_ID_KEY = "tech.seltabex.nbcore.nbui.training.COURSE_PROGRESS_ID_KEY"
        private const val RATING_KEY = "tech.seltabex.nbcore.nbui.RATING_KEY"
        val TAG: String = NbTrainingFeedbackActivity::class.java.simpleName

        /**
         * Intent for a real feedback submission: preview mode is forced to false, and the rating
         * and progress id travel with the course id.
         */
        fun getFeedbackActivity(context: Context, courseId: Long, rating: Float, courseProgressId: Long): Intent {
            return Intent(context, NbTrainingFeedbackActivity::class.java).apply {
                putExtra(COURSE_ID_KEY, courseId)
                putExtra(COURSE_PROGRESS_ID_KEY, courseProgressId)
                putExtra(KEY_PREVIEW_MODE, false)
                putExtra(RATING_KEY, rating)
            }
        }

        /**
         * Preview intent carries no rating or progress id, which matches initIntent skipping them
         * when previewMode is true.
         */
        fun getFeedbackActivityPreviewMode(context: Context, courseId: Long): Intent {
            return Intent(context, NbTrainingFeedbackActivity::class.java).apply {
                putExtra(COURSE_ID_KEY, courseId)
                putExtra(KEY_PREVIEW_MODE, true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nb_a_nb_training_feedback_activity)
        // initIntent must run before initPresenter so the presenter gets the launch values, and
        // initViews must run before initListener because touching an unset lateinit view throws
        // UninitializedPropertyAccessException.
        initIntent()
        initViews()
        initListener()
        // The loading state stays visible until the presenter calls updateData, showSubmitLayout
        // or showPreviewLayout, each of which ends with hideProgress.
        showProgress()
        presenter.initPresenter(courseId, rating, previewMode, progressId)
    }

    private fun initIntent() {
        intent?.extras?.apply {
            // getBoolean returns false when the key is missing, so an intent without the flag is
            // treated as a normal submission.
            previewMode = getBoolean(KEY_PREVIEW_MODE)
            courseId = getLong(COURSE_ID_KEY, 0)
            if (!previewMode) {
                rating = getFloat(RATING_KEY)
                progressId = getLong(COURSE_PROGRESS_ID_KEY, 0)
            }
        }
    }

    private fun initListener() {
        buttonContinue.setOnClickListener {
            presenter.handleContinueClick()
        }

        ibCrossButton.setOnClickListener {
            closeAlertPopup()
        }
    }

    /**
     * API errors reaching the base class are ignored on this screen.
     */
    override fun apiError(apiError: NbApiError) {}

    /**
     * super is not called, so back presses never close the screen by default; only the presenter
     * decides what happens.
     */
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    private fun initViews() {
        viewWidgetContainer = findViewById(R.id.view_widget_container)
        buttonContinue = findViewById(R.id.button_continue)
        tvPageCount = findViewById(R.id.tv_page_count)
        loadingProgressBar = findViewById(R.id.loading_progress_bar)
        ibCrossButton = findViewById(R.id.ib_cross_button)
        rlActionBar = findViewById(R.id.rl_action_bar)
        tvHeaderText = findViewById(R.id.tv_header_text)
        svWidgetContainer = findViewById(R.id.sv_widget_container)
    }

    fun closeAlertPopup() {
        // Skips building a dialog for an activity that is already closing.
        if (isFinishing)
            return

        NbCommonApp.appExecutors.mainThread().execute {
            AlertDialog.Builder(this@NbTrainingFeedbackActivity)
                    .setTitle("Warning!")
                    .setMessage("Your feedback is not submitted. All the filled data will be lost.")
                    .setCancelable(true)
                    .setNegativeButton("GO BACK", null)
                    .setPositiveButton("EXIT") { _, _ ->
                        finish()
                    }
                    .setIcon(null)
                    .show()
        }
    }

    /**
     * Forwards the flag to the custom button unchanged; updateData resets it to false for each new
     * page.
     */
    fun continueButtonClick(click: Boolean) {
        NbCommonApp.appExecutors.mainThread().execute {
            buttonContinue.setOnClick(click)
        }
    }

    fun showProgress() {
        NbCommonApp.appExecutors.mainThread().execute {
            loadingProgressBar.visibility = View.VISIBLE
            viewWidgetContainer.visibility = View.GONE
        }
    }

    fun hideProgress() {
        NbCommonApp.appExecutors.mainThread().execute {
            loadingProgressBar.visibility = View.GONE
            viewWidgetContainer.visibility = View.VISIBLE
        }
    }

    fun setHeaderText(header: String) {
        NbCommonApp.appExecutors.mainThread().execute {
            tvHeaderText.text = header
        }
    }

    /**
     * Reads the page count text, button label and current widget from the presenter, then builds a
     * layout matching the widget type.
     */
    fun updateData() {
        NbCommonApp.appExecutors.mainThread().execute {
            tvPageCount.text = presenter.pageCountString
            buttonContinue.setText(presenter.continueButtonText)

            val widget = presenter.currentPageWidget
            val view: LinearLayout = if (widget.type == NbWidgetType.lms_feedback_without_logo) {
                NbViewLmsFeedbackWithoutLogoLayout(this@NbTrainingFeedbackActivity, widget, presenter.listener)
            } else if (widget.type == NbWidgetType.lms_feedback_with_logo) {
                NbViewLmsFeedbackWithLogoLayout(this@NbTrainingFeedbackActivity, widget, presenter.listener)
            } else {
                LinearLayout(this@NbTrainingFeedbackActivity)
            }
            // Clearing first keeps exactly one page view in the container.
            viewWidgetContainer.removeAllViews()
            viewWidgetContainer.addView(view)
            viewWidgetContainer.requestLayout()

            // hideProgress posts another task, so the visibility switch runs after this block has
            // finished.
            hideProgress()
            buttonContinue.setOnClick(false)
            buttonContinue.visibility = View.VISIBLE
            rlActionBar.visibility = View.VISIBLE
            tvPageCount.visibility = View.VISIBLE
        }
    }

    fun disableContinueButton() {
        NbCommonApp.appExecutors.mainThread().execute {
            buttonContinue.isEnabled = false
        }
    }

    fun enableContinueButton() {
        NbCommonApp.appExecutors.mainThread().execute {
            buttonContinue.isEnabled = true
        }
    }

    fun showSubmitLayout() {
        NbCommonApp.appExecutors.mainThread().execute {
            val view = NbViewLmsFeedbackSubmitLayout(this@NbTrainingFeedbackActivity)
            viewWidgetContainer.removeAllViews()
            viewWidgetContainer.addView(view)
            viewWidgetContainer.requestLayout()

            hideProgress()
            buttonContinue.visibility = View.GONE
            rlActionBar.visibility = View.GONE
            tvPageCount.visibility = View.GONE
        }
        // Close the screen a few seconds after the submit confirmation is shown
        NbCommonApp.handler!!.postDelayed({
            finish()
        }, 5000)
    }

    /**
     * Needs presenter.trainingTitle to be set before this is called, because the !! throws on
     * null.
     */
    fun showPreviewLayout() {
        NbCommonApp.appExecutors.mainThread().execute {
            val view = NbViewLmsFeedbackPreviewLayout(
                this@NbTrainingFeedbackActivity,
                NbGetLmsFeedbackResponsesDone(
                    presenter.trainingTitle!!,
                    presenter.getResponses().responses
                )
            )
            viewWidgetContainer.removeAllViews()
            viewWidgetContainer.addView(view)
            viewWidgetContainer.requestLayout()

            hideProgress()
            buttonContinue.visibility = View.GONE
            rlActionBar.visibility = View.GONE
            tvPageCount.visibility = View.GONE
        }
    }

    /**
     * TRY AGAIN asks the presenter to post the feedback again; cancelling the dialog leaves the
     * form as it was.
     */
    fun unableToSaveProgressErrorPopup() {
        if (isFinishing)
            return

        NbCommonApp.appExecutors.mainThread().execute {
            AlertDialog.Builder(this@NbTrainingFeedbackActivity)
                    .setTitle("")
                    .setMessage("We are unable to submit your feedback. Please try again.")
                    .setCancelable(true)
                    .setPositiveButton("TRY AGAIN") { _, _ ->
                        presenter.postUserFeedback()
                    }
                    .setIcon(null)
                    .show()
        }
    }

    /**
     * Waits 200 ms, then scrolls 300 pixels down from the current position rather than to the
     * absolute bottom; nothing happens when NbCommonApp.handler is null.
     */
    fun scrollToBottom() {
        NbCommonApp.handler?.postDelayed({
            svWidgetContainer.scrollBy(0, 300)
        }, 200)
    }
}
