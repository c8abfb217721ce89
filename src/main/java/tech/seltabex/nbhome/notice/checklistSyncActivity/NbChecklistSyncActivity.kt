/*
 * Shows a board's checklist submissions that are still pending and lets the user retry one of
 * them. onCreate reads the board id from the "BOARD_ID" extra. It builds display rows through
 * getAllPendingResponses, then shows either the empty-state view or the list, which is backed by
 * NbChecklistSyncItemAdapter. A tapped row comes back through select. That method asks WorkManager
 * whether the periodic checklist-submit work is running. If it is not, select submits that single
 * task, opens the success screen and closes this one; otherwise it shows an alert. Analytics
 * events are pushed when the screen opens and on every retry tap.
 */
package tech.seltabex.nbhome.notice.checklistSyncActivity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.model.NbResponseChecklistSyncView
import tech.seltabex.nbcommon.repository.NbCommonDao
import tech.seltabex.nbhome.R
import tech.seltabex.nbhome.analytics.NbHomeAnalytics
import tech.seltabex.nbhome.board.reportActivity.NbReportSubmitSuccessActivity
import tech.seltabex.nbhome.repository.NbHomeDaoProvider
import tech.seltabex.nbhome.worker.NBSubmitChecklist

class NbChecklistSyncActivity: NbAbstractActivity() {

    lateinit var noPendingView: View
    lateinit var checklists: RecyclerView
    lateinit var adapter: NbChecklistSyncItemAdapter
    /**
     * Board whose pending tasks are listed; it is 0 when the intent has no "BOARD_ID" extra and
     * feeds both the task queries and the analytics board lookups.
     */
    var forBoardid: Long = 0
    var boardId: Long? = null

    /**
     * Builds one display row per pending task of the board. A task whose notice or board lookup
     * fails is skipped; any other exception makes the whole result empty.
     */
    private fun getAllPendingResponses(boardId: Long) : List<NbResponseChecklistSyncView> {
        try {
            NbCommonDao.getCommunityId(this)
            val allCommunityPendingTasks = NbHomeDaoProvider.getPendingTasksForBoard(boardId)
            return allCommunityPendingTasks.mapNotNull {
                try {
                    val notice = NbHomeDaoProvider.getNotice(this, it.noticeId)
                    val board = NbCommonDao.getBoard(this, it.boardId)
                    val timeString = NbHelper.getTimeString(it.lastModifiedOn)
                    // Each row carries the task id, which the adapter reports back on tap, plus
                    // the board display name, the notice title and the formatted last-modified
                    // time.
                    NbResponseChecklistSyncView(it.id, board.displayName, notice.title, timeString, it.isPending)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
            return emptyList()
        }
    }

    private fun setDisplayHomeAsUpEnabled() {
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }


    /**
     * Failures reported through this callback go to the shared app handler, while events delivered
     * to apiError below get no reaction on this screen.
     */
    override fun ApiErrorV2(fails: NbApiCallFails?) {
        NbCommonApp.handleApiError(fails, this)
    }

    override fun apiError(e: NbApiError?) {
    }


    /**
     * Counts raw pending tasks, not built rows, so if every task's lookup fails the list is still
     * shown, only with zero rows.
     */
    fun hasPendingSubmissions(): Boolean {
        return NbHomeDaoProvider.getPendingTasksForBoard(forBoardid).isNotEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nb_a_checklist_sync)
        setDisplayHomeAsUpEnabled()
        forBoardid = intent.getLongExtra("BOARD_ID", 0)
        checklists = findViewById(R.id.rv_checklists)
        noPendingView = findViewById(R.id.no_pending)
        // Rows are built once here and captured by the select callback below, so the list does not
        // change while the screen stays open.
        val pendingSubmissions = getAllPendingResponses(forBoardid)
        if (!hasPendingSubmissions()) {
            noPendingView.visibility = View.VISIBLE
            checklists.visibility = View.GONE
        } else {
            adapter = NbChecklistSyncItemAdapter(this, object :
                NbChecklistSyncItemSelectListener {
                override fun select(taskId: Long) {
                    // getWorkInfosByTag returns a future; get() waits for its result before the
                    // running check below.
                    val worker = WorkManager.getInstance(applicationContext).getWorkInfosByTag(NBSubmitChecklist.CHECKLIST_SUBMIT_PERIODIC)
                    val statuses: List<WorkInfo> = worker.get()

                    // A manual sync is only started while the periodic submit work is not running
                    val running = statuses.any {workStatus -> workStatus.state == WorkInfo.State.RUNNING }
                    val task = NbHomeDaoProvider.getTask(taskId)
                    // Used as the success text; it is the row's notice title, or an empty string
                    // when the tapped id is not among the built rows.
                    val successMessage = pendingSubmissions.find { it.id == taskId }?.checklistName ?: ""

                    if(!running) {
                        // Submits only this task, using the current team id, instead of waiting
                        // for the periodic work.
                        NBSubmitChecklist(applicationContext, NbCommonApp.teamState.getTeamId(this@NbChecklistSyncActivity)).syncOneWithtaskId(task.id);
                        val intent = Intent(this@NbChecklistSyncActivity, NbReportSubmitSuccessActivity::class.java)
                        intent.putExtra("TASK_ID", taskId)
                        intent.putExtra("SUCCESS_MESSAGE", successMessage)
                        startActivity(intent)
                        // Closing this screen means going back from the success screen skips the
                        // now-stale pending list.
                        finish()
                    } else {
                        // While the periodic work runs, the user only gets a message, and
                        // dismissing it leaves the list unchanged.
                        val builder: AlertDialog.Builder =
                            AlertDialog.Builder(this@NbChecklistSyncActivity)
                        builder.setMessage(getString(R.string.message_sync_ongoing))
                        builder.setPositiveButton(android.R.string.ok,
                            DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })
                        builder.create().show()
                    }
                    // The retry event is pushed on both branches, whether the sync started or the
                    // alert was shown.
                    val board = NbHomeDaoProvider.getBoard(
                        this@NbChecklistSyncActivity,
                        forBoardid
                    )
                    NbHomeAnalytics.pushChecklistRetryEvent(board,successMessage, task.noticeId.toString())
                }
            })
            checklists.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            checklists.adapter = adapter
            // The adapter reads toSync for both its item count and its binding, so the rows must
            // be assigned for the list to show anything.
            adapter.toSync = pendingSubmissions
            noPendingView.visibility = View.GONE
            checklists.visibility = View.VISIBLE
        }
        // The pending event reports the number of built rows and is pushed in both the empty and
        // the list case.
        pendingSubmissions?.let {
            NbHomeAnalytics.
                    pushChecklistPendingEvent(
                            NbHomeDaoProvider.getBoard(
                                    this,
                                    forBoardid
                            ),
                            pendingSubmissions.size
                    )
        }
    }


    /**
     * The toolbar up arrow, enabled in onCreate, acts the same as the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
