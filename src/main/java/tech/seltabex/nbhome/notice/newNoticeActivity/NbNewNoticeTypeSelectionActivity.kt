/*
 * Lets the user choose between a regular and an urgent notice for a board, then opens the matching
 * composer screen. onCreate reads the board id from the launching intent, binds the views and
 * wires the listeners. It then simulates a tap on the regular row, so that type starts selected
 * and Continue starts enabled. A row tap sets selectedType and checks only that row's box.
 * Continue dispatches on the chosen type and passes boardId on.
 */
package tech.seltabex.nbhome.notice.newNoticeActivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.customui.NbCustomButtonWithProgress
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbhome.R

class NbNewNoticeTypeSelectionActivity : NbAbstractActivity() {
    enum class SelectedType {
        REGULAR, URGENT, NONE
    }

    lateinit var clRegularPost: ConstraintLayout
    lateinit var clUrgentPost: ConstraintLayout
    lateinit var btnContinue: NbCustomButtonWithProgress

    lateinit var cbRegularPost: CheckBox
    lateinit var cbUrgentPost: CheckBox
    var boardId = 0L
    private var selectedType = SelectedType.NONE
    private fun initIntent() {
        val intent = intent
        // The raw extra defaults to 0 when absent, and NbCommonApp.getBoardId turns it into the
        // stored value.
        boardId =
            NbCommonApp.getBoardId(intent.getLongExtra(KEY_BOARD_ID, 0))
    }

    private fun initViews() {
        clRegularPost = findViewById(R.id.cl_regular_post)
        clUrgentPost = findViewById(R.id.cl_urgent_post)
        cbRegularPost = findViewById(R.id.cb_regular_post)
        cbUrgentPost = findViewById(R.id.cb_urgent_post)
        btnContinue = findViewById(R.id.btn_continue)
        // Continue stays disabled until a row is tapped, though onCreate's preselection enables it
        // at once.
        btnContinue.isEnabled = false
    }

    /**
     * Any type other than URGENT goes to the regular composer, and validateInput keeps NONE from
     * reaching here through Continue.
     */
    private fun launchCorrectActivity() {
        if (selectedType == SelectedType.URGENT) {
            launchNewUrgentNoticeActivity()
        } else {
            launchNewRegularNoticeActivity()
        }
    }

    private fun launchNewRegularNoticeActivity() {
        val intent = Intent(this, NbNewNoticeActivity::class.java)
        // The regular composer receives the id under the plain "BOARD_ID" key, while the urgent
        // one builds its intent through its own getIntent.
        intent.putExtra("BOARD_ID", boardId)
        startActivity(intent)
    }

    private fun launchNewUrgentNoticeActivity() {
        startActivity(NbNewUrgentNoticeActivity.getIntent(this, boardId))
    }

    private fun resetAllSelection() {
        cbUrgentPost.isChecked = false
        cbRegularPost.isChecked = false
    }

    private fun selectCheckbox(checkBox: CheckBox) {
        resetAllSelection()
        // Clearing both boxes first keeps at most one checked. Setting true last also undoes the
        // toggle a CheckBox applies to itself when tapped directly, so tapping an already checked
        // box leaves it checked.
        checkBox.isChecked = true
    }

    private fun setListener() {
        clUrgentPost.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectedType = SelectedType.URGENT
                selectCheckbox(cbUrgentPost)
                btnContinue.isEnabled = true
            }
        })

        clRegularPost.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectedType = SelectedType.REGULAR
                selectCheckbox(cbRegularPost)
                btnContinue.isEnabled = true
            }
        })

        // A tap on a box itself picks its row's type, as a tap on the row does.
        cbUrgentPost.setOnClickListener { clUrgentPost.performClick() }
        cbRegularPost.setOnClickListener { clRegularPost.performClick() }

        btnContinue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (validateInput())
                    launchCorrectActivity()
            }
        })
    }

    private fun validateInput(): Boolean {
        return selectedType != SelectedType.NONE
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        setContentView(R.layout.nb_a_new_notice_type_selction)
        // These calls must follow setContentView in this order, because the listeners use the
        // views that initViews finds and the preselecting click needs the listeners.
        initIntent()
        initViews()
        setListener()
        // Regular post is preselected
        clRegularPost.performClick()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return false
    }


    override fun apiError(error: NbApiError?) {

    }

    /**
     * API failures reported through this callback are handed to NbCommonApp.handleApiError with
     * this activity.
     */
    override fun ApiErrorV2(fails: NbApiCallFails) {
        NbCommonApp.handleApiError(fails,this)
    }

    companion object {
        const val KEY_BOARD_ID = "tech.seltabex.nbhome.notice.newNoticeActivity.KEY_BOARD_ID"
        /**
         * Building the launch intent here puts the id under KEY_BOARD_ID, the key that initIntent
         * reads.
         */
        fun getIntent(context: Context, boardId: Long): Intent {
            val intent = Intent(context, NbNewNoticeTypeSelectionActivity::class.java)
            intent.putExtra(KEY_BOARD_ID, boardId)
            return intent
        }
    }

}
