/*
 * Shows the result screen after a report is submitted and keeps it current while the submission
 * finishes in the background. A Runnable on a Handler turns the share of uploaded image responses
 * into a percentage and picks a no-internet, in-progress, error or success view; it runs again
 * after a second only from the in-progress and error views. Two flags decide which view a 100
 * percent tick shows: the bus event for a finished submit call sets them, and so does the
 * WorkManager observer when tagged work has failed. onPause clears the runner so the loop winds
 * down, onResume starts it again, and back navigation asks first while the task is pending and the
 * device is connected.
 */
package tech.seltabex.nbhome.board.reportActivity

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.squareup.otto.Subscribe

import java.util.Date
import java.util.Locale

import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.events.done.NbSubmitRecordDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.model.enums.NbElementDataType
import tech.seltabex.nbcommon.repository.NbCommonDao
import tech.seltabex.nbhome.R
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

class NbReportSubmitSuccessActivity : NbAbstractActivity() {

    /**
     * Read from the TASK_ID extra, which defaults to 0; its string form is the WorkManager tag
     * observed in onCreate.
     */
    internal var taskId: Long? = null
    /**
     * Key for the response lookups that drive both the percentage and the pending check.
     */
    internal var noticeId: Long? = null
    lateinit var text: TextView
    lateinit var tvSubmitBy: TextView
    lateinit var tvSubmitOn: TextView
    lateinit var checkIcon: ImageView
    lateinit var cloudIcon: ImageView
    lateinit var uploadingContainer: View
    lateinit var progressbar: ProgressBar
    /**
     * The polling loop; the screen methods repost only through this field, so setting it to null
     * stops further ticks.
     */
    var runner: Runnable? = null
    var handler: Handler? = null
    var runnable: Runnable? = null
    /**
     * Delay in milliseconds between polling ticks.
     */
    val COUNTDOWN_INTERVAL = 1000L
    /**
     * Read only together with apiCallDone: both true means success, done but false means the error
     * view.
     */
    var apiCallSuccess: Boolean = false
    var apiCallDone: Boolean = false


    /**
     * Delivered through the Otto bus; marks the submit call as finished and successful, so the
     * next 100 percent tick keeps the success view.
     */
    @Subscribe
    fun apiCallComplete(done: NbSubmitRecordDone) {
        apiCallDone = true
        apiCallSuccess = true
    }

    override fun apiError(e: NbApiError) {
    }

    /**
     * Passes failed API calls to the app-wide handler with this activity as context.
     */
    override fun ApiErrorV2(fails: NbApiCallFails) {
        NbCommonApp.handleApiError(fails, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nb_a_report_submit_success)
        // The close icon and the parent layout both go through onBackPressed, so the exit check
        // applies to every way out.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onBackPressed()
        }
        findViewById<View>(R.id.ll_parent).setOnClickListener {
            onBackPressed()
        }

        text = findViewById(R.id.tv_checklist_submitted_msg)
        tvSubmitBy = findViewById(R.id.tv_submitted_by)
        tvSubmitOn = findViewById(R.id.tv_submitted_date)
        checkIcon = findViewById(R.id.ic_check)
        progressbar = findViewById(R.id.progress_bar)
        cloudIcon = findViewById(R.id.ic_cloud)
        uploadingContainer = findViewById(R.id.uploading_progress_container)
        if (intent != null) {
            // Missing extras give 0 rather than null.
            taskId = intent.getLongExtra("TASK_ID", 0)
            noticeId = intent.getLongExtra("NOTICE_ID", 0)
            val successMessage = intent.getStringExtra("SUCCESS_MESSAGE")
            // Without a message the generic label is shown; otherwise the message is put into the
            // record-success string.
            val text = if (successMessage.isNullOrEmpty()) resources.getString(
                R.string.label_submitted_successfully
            ) else getString(
                R.string.label_record_submit_success,
                successMessage
            )
            this.text.text = text
        }
        // The submission runs as work tagged with the task id. Once that work has failed, the
        // next tick that reaches 100 percent shows the error screen.
        WorkManager.getInstance(this).getWorkInfosByTagLiveData(taskId.toString()).observe(this) { works ->
            if (works.any { it.state == WorkInfo.State.FAILED } && works.all { it.state.isFinished && it.state != WorkInfo.State.SUCCEEDED }) {
                apiCallDone = true
                apiCallSuccess = false
            }
        }
        // The first tick runs at once rather than after the interval.
        startCounter()
    }

    override fun onBackPressed() {
        // The dialog appears only while the activity is not finishing, the task is pending and the
        // device is connected; otherwise it closes normally.
        if (!isFinishing && isTaskPending() && NbCommonApp.systemState.isConnected)
            showExitDialog()
        else
            super.onBackPressed()
    }

    private fun checklistSubmitErrorScreen() {
        checkIcon.visibility = View.GONE
        progressbar.visibility = View.GONE
        cloudIcon.visibility = View.VISIBLE
        uploadingContainer.visibility = View.VISIBLE
        text.text = getString(R.string.message_backgroud_submit)
        // Reposting keeps the loop alive while the error view is shown.
        runner?.let { handler?.postDelayed(it, COUNTDOWN_INTERVAL) }
    }

    private fun checklistSubmitInProgressScreen() {
        // Clears the submitter and time that an earlier 100 percent tick may have filled in.
        tvSubmitBy.text = ""
        tvSubmitOn.text = ""
        checkIcon.visibility = View.GONE
        uploadingContainer.visibility = View.VISIBLE
        progressbar.visibility = View.VISIBLE
        cloudIcon.visibility = View.VISIBLE
        text.text = getString(R.string.message_submitting_checklist)
        runner?.let { handler?.postDelayed(it, COUNTDOWN_INTERVAL) }
    }

    private fun startCounter() {
        if (handler == null)
            // Created once and reused, so the removeCallbacks call in onResume reaches posts from
            // earlier loops.
            handler = Handler()
        runner = Runnable {
            if (NbCommonApp.systemState.isConnected) {
                val value = getCurrentState()
                // Null comes from an exception, a null taskId or no stored responses; it gets the
                // no-internet message even though the device is connected.
                if (value == null) {
                    checkIcon.visibility = View.GONE
                    progressbar.visibility = View.GONE
                    cloudIcon.visibility = View.VISIBLE
                    uploadingContainer.visibility = View.VISIBLE
                    text.setText(R.string.message_submit_checklist_no_internet)
                } else if (value == 100) {
                    setUserDetails()
                    if (apiCallDone && apiCallSuccess) {
                        checkIcon.visibility = View.VISIBLE
                        progressbar.visibility = View.GONE
                        cloudIcon.visibility = View.GONE
                        uploadingContainer.visibility = View.GONE
                    } else if (apiCallDone && !apiCallSuccess) {
                        checklistSubmitErrorScreen()
                    } else {
                        // When nothing is pending, nothing is reposted and the loop stops on the
                        // view set by setUserDetails.
                        if (isTaskPending())
                            checklistSubmitInProgressScreen()
                    }
                } else {
                    checklistSubmitInProgressScreen()
                }
            } else {
                checkIcon.visibility = View.GONE
                uploadingContainer.visibility = View.VISIBLE
                progressbar.visibility = View.GONE
                cloudIcon.visibility = View.VISIBLE
                text.text = getString(R.string.message_submit_checklist_no_internet)
            }
        }
        // Runs on the calling thread, so the views change before onCreate or onResume returns.
        runner?.run()
    }

    override fun onPause() {
        super.onPause()
        // A tick already posted still runs once, but its screen methods find no runner and don't
        // repost.
        runner = null
    }

    override fun onResume() {
        super.onResume()
        if (runner == null) {
            // Drops posts left from the old loop so only one loop runs after the restart.
            handler?.removeCallbacksAndMessages(null)
            startCounter()
        }
    }

    // Upload progress in percent, based on how many image responses still point to local files
    private fun getCurrentState(): Int? {
        // Only image responses count. One is pending while its data still starts with the package
        // prefix. Example: 4 images with 1 pending gives (3 / 4) * 100 = 75.
        try {
            var value: Int? = null
            taskId?.let {
                // A null noticeId throws here; the catch turns that into null.
                val responses = NbHomeDaoProvider.getResponsesWithNoticeId(noticeId!!)
                responses?.let {
                    val pending = responses.responses.map {
                        if (it.dataType == NbElementDataType.image_ph.name && it.data.startsWith(
                                "tech.seltabex"
                            )
                        ) 1 else 0
                    }.sum()
                    val total = responses.responses.map {
                        if (it.dataType == NbElementDataType.image_ph.name) 1 else 0
                    }.sum()
                    // A total of 0 means there are no image responses, so progress is either 0 or
                    // 100 depending on whether responses exist.
                    value = if (total == 0) {
                        val response = NbHomeDaoProvider.getResponsesWithNoticeId(noticeId!!)
                        if (response == null)
                            0
                        else
                            100
                    } else {
                        (((total - pending).toDouble() / total) * 100).toInt()
                    }
                }
            }
            return value
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun isTaskPending(): Boolean {
        // A positive noticeId decides by whether the stored responses carry a non-zero noticeId;
        // otherwise the task counts as pending unless its id is exactly 0, and with no ids it is
        // not pending.
        if (noticeId != null && noticeId!! > 0L) {
            val responses = NbHomeDaoProvider.getResponsesWithNoticeId(noticeId!!)
            return responses.noticeId != 0.toLong()
        }

        var result = false
        if (taskId != null) {
            val task = NbHomeDaoProvider.getTask(taskId!!)
            result = !(task.id != null && task.id == 0.toLong())
        }
        return result
    }

    private fun showExitDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.message_backgroud_submit))

        builder.setPositiveButton(
            android.R.string.ok
        ) { dialog, _ -> finish() }
        val alert = builder.create()
        alert.show()
    }

    /**
     * Success view: shows the check icon, the submitter's name if known and the current time.
     */
    fun setUserDetails() {
        checkIcon.visibility = View.VISIBLE
        progressbar.visibility = View.GONE
        cloudIcon.visibility = View.GONE
        uploadingContainer.visibility = View.GONE
        val user = NbCommonDao.getUser(NbSharedPreferenceProvider.readUserId(this@NbReportSubmitSuccessActivity))
        // The label is hidden rather than left blank when the user or the name is missing.
        if (user == null || user.name == null) {
            tvSubmitBy.visibility = View.GONE
        } else {
            tvSubmitBy.text =
                String.format(
                    Locale.getDefault(),
                    "Submitted by - %s",
                    user.name
                )
        }
        // This is the time of the tick, not of the submission, and each 100 percent tick writes it
        // again.
        tvSubmitOn.text =
            NbHelper.getDateTimeString(Date())
        val title = intent.getStringExtra("SUCCESS_MESSAGE")
        // Only a null extra falls back to the default label here, while onCreate also treats an
        // empty one that way.
        if (title == null)
            text.text = getString(R.string.label_submitted_successfully)
        else
            text.text = String.format(
                Locale.getDefault(), "%s submitted!",
                title
            )
    }
}
