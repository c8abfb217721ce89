/*
 * Builds an urgent notice from a title, optional body text and at most one image, then posts it to
 * one or more boards through the event bus. onCreate binds the views, seeds the board list from
 * the launching intent and wires the click handlers. Image and board choices come back through
 * onActivityResult. Posting runs as an event chain: postNotice sends NbNewNoticeInit,
 * newNoticeDone answers with NbNewPostInit for the selected boards, and newPostDone opens the
 * board screen and closes this one. validateForm rebuilds widgetList, so it must run before
 * postNotice reads that list.
 */
package tech.seltabex.nbhome.notice.newNoticeActivity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.otto.Subscribe

import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.customui.NbCustomButtonWithProgress
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.events.done.NbImageUploadDone
import tech.seltabex.nbcommon.events.done.NbNewNoticeDone
import tech.seltabex.nbcommon.events.done.NbNewPostDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbNewNoticeInit
import tech.seltabex.nbcommon.events.init.NbNewPostInit
import tech.seltabex.nbcommon.model.NbBoard
import tech.seltabex.nbcommon.model.parcel.NbBoardParcel
import tech.seltabex.nbcommon.nbimage.utils.NbCustomDrawableType
import tech.seltabex.nbcommon.repository.NbCommonDao
import tech.seltabex.nbhome.R
import tech.seltabex.nbhome.adapter.NbBoardChipAdapter
import tech.seltabex.nbhome.analytics.NbHomeAnalytics
import tech.seltabex.nbhome.board.NbBoardSelectActivity
import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity
import tech.seltabex.nbhome.listener.NbBoardChipListener
import tech.seltabex.nbhome.notice.NbImagePickActivity
import tech.seltabex.nbhome.notice.widgets.NbEditImageWidgetLayout
import tech.seltabex.nbhome.notice.widgets.NbEditTextWidgetLayout
import tech.seltabex.nbhome.notice.widgets.NbEditWidgetLayout
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

class NbNewUrgentNoticeActivity : NbAbstractActivity(), NbBoardChipListener {
    private var ivImageView: ImageView? = null
    private var ivCrossButton: ImageView? = null
    private  var llImageLoaderLayout: LinearLayout? = null
    private var selectBoards: ImageView? = null
    /**
     * A null value means no image is chosen. The add-image area ignores taps while this is set,
     * and the cross button clears it.
     */
    private var imageUri: Uri? = null
    /**
     * The picked image's widget, included in the notice by validateForm. It is reset to null
     * together with imageUri so a removed image is not posted.
     */
    private var imageWidgetLayout: NbEditImageWidgetLayout? = null
    var btnPostNotice: NbCustomButtonWithProgress? = null
    private var boardChipAdapter: NbBoardChipAdapter? = null
    var board: NbBoard? = null
    /**
     * Stays 0 when the launching intent carries no KEY_BOARD_ID extra.
     */
    var boardId: Long = 0
    private var svParent: ScrollView? = null

    /**
     * Starts with the launching board only and is replaced as a whole by the board picker's
     * result. NbBoardChipAdapter is given this same list, so notifyDataSetChanged shows the new
     * chips. The list is also sent as the target boards in NbNewPostInit.
     */
    private val selectList = ArrayList<NbBoardParcel>()
    var rlAddImage: RelativeLayout? = null
    var etUrgentNoticeTitle: EditText? = null
    var etContentLayout: EditText? = null
    var rlDisplayImage: RelativeLayout? = null

    var rvBoards: RecyclerView? = null
    var toolbar: Toolbar? = null

    /**
     * Filled only by validateForm: the image widget first, then a text widget if there is body
     * text. postNotice reads it in that order.
     */
    private val widgetList = ArrayList<NbEditWidgetLayout>()
    private var titleStr = ""
    private var imageUriList: List<Uri> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nb_a_new_urgent_notice)
        // initViews must come first, because initIntent attaches the adapter to rvBoards and
        // setListener attaches handlers to the bound views.
        initViews()
        initIntent()
        setListener()
    }

    fun initViews() {
        toolbar = findViewById(R.id.urgent_notice_toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        rvBoards = findViewById(R.id.rv_boards)
        etUrgentNoticeTitle = findViewById(R.id.et_urgent_notice_title)
        rlAddImage = findViewById(R.id.rl_add_image)
        etContentLayout = findViewById(R.id.et_content_layout)
        btnPostNotice = findViewById(R.id.btn_post_notice)
        selectBoards = findViewById(R.id.select_boards)
        ivImageView = findViewById(R.id.iv_image_view)
        ivCrossButton = findViewById(R.id.iv_cross_button)
        llImageLoaderLayout = findViewById(R.id.ll_image_loader_layout)
        svParent = findViewById(R.id.sv_parent)
        rlDisplayImage = findViewById(R.id.rl_display_image)

    }

    fun initIntent() {
        boardId = intent.getLongExtra(KEY_BOARD_ID, 0)

        board = NbCommonDao.getBoard(this, boardId)
        // If NbCommonDao.getBoard returns null, the chip is still added with a null display name.
        selectList.add(NbBoardParcel(boardId, board?.displayName))

        boardChipAdapter = NbBoardChipAdapter(selectList, this)
        rvBoards?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvBoards?.adapter = boardChipAdapter
    }

    fun setListener() {
        btnPostNotice?.setOnClickListener {
            // validateForm rebuilds widgetList even when it returns false, so a failed attempt
            // leaves no stale widgets behind.
            if (validateForm()) {
                postNotice()
            } else {
                titleMissingAlertDialog()
            }
        }

        selectBoards?.setOnClickListener {
            selectBoards()
        }

        rlAddImage?.setOnClickListener {
            if (imageUri == null)
                addImage()
        }

        ivCrossButton?.setOnClickListener{
            imageUri = null
            imageWidgetLayout = null
            displayImage()
        }

        etContentLayout?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if(hasFocus) {
                    svParent?.post(object: Runnable {
                        override fun run() {
                            // The post defers the scroll until after the current focus change has
                            // been handled. The view then scrolls so the body field sits
                            // NbHelper.dpToPx(this, 120f) below the top of the scroll view.
                            svParent?.scrollTo(0, etContentLayout!!.top - NbHelper.dpToPx(this@NbNewUrgentNoticeActivity,120f))
                        }

                    })
                }
            }
        }
    }

    /**
     * Returns an intent to start NbNewUrgentNoticeActivity activity
     *
     * @param context An instance of the current context
     * @param mBoardId Id of the board to which this notice is to be added
     *
     * @return An intent to start NbNewUrgentNoticeActivity activity
     */
    companion object {
        /**
         * Shared by getIntent, which writes the extra, and initIntent, which reads it.
         */
        const val KEY_BOARD_ID = "tech.seltabex.nbhome.notice.newNoticeActivity.BOARD_ID"

        fun getIntent(context: Context, mBoardId: Long): Intent {
            val intent = Intent(context, NbNewUrgentNoticeActivity::class.java)
            intent.putExtra(KEY_BOARD_ID, mBoardId)
            return intent
        }
    }

    private fun postNotice() {
        // The title is read again here rather than reused from validateForm, which only checked
        // it.
        titleStr = etUrgentNoticeTitle?.text.toString()
        val event = NbNewNoticeInit(
            0, titleStr, true
            , true
        )
        event.allowLike = true
        event.allowRepost = false
        event.setCommentable(true)
        event.contentType = "NOTICE"

        widgetList.forEach {
            event.addWidget(it.widget)
        }
        // Starts the posting chain. The reply arrives as NbNewNoticeDone in newNoticeDone.
        bus.post(event)
        btnPostNotice?.setOnClick(true)
    }

    private fun validateForm(): Boolean {
        // Cleared first, so tapping post several times does not add the same widgets more than
        // once.
        widgetList.clear()

        imageWidgetLayout?.let {
            widgetList.add(it)
        }

        if (!TextUtils.isEmpty(etContentLayout?.text.toString())) {
            val widget = NbEditTextWidgetLayout(this, null)
            widget.setText(etContentLayout?.text.toString())
            widgetList.add(widget)
        }

        // The title is checked after the widgets are built. An empty title makes the click handler
        // show titleMissingAlertDialog instead of posting.
        if (TextUtils.isEmpty(etUrgentNoticeTitle?.text.toString())) {
            return false
        }
        return true
    }

    private fun addImage() {
        val intent = Intent(this, NbImagePickActivity::class.java)

        intent.putExtra("TYPE", NbCustomDrawableType.NOTICE.ordinal)
        intent.putExtra("SOURCE", 2)

        // Request code 70 matches the image branch in onActivityResult.
        startActivityForResult(intent, 70)
    }

    private fun selectBoards() {
        val intent = Intent(this, NbBoardSelectActivity::class.java)
        intent.putParcelableArrayListExtra("BOARD_LIST", selectList)

        // Request code 769 matches the board-list branch in onActivityResult. The current
        // selection is passed in as "BOARD_LIST".
        startActivityForResult(intent, 769)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        // Navigation is already handled by onBackPressed, which also sends the analytics event.
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored, so a cancelled picker changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 769) {
                val list = data?.getParcelableArrayListExtra<NbBoardParcel>("BOARD_LIST")
                // A null or empty result keeps the previous selection. This means the list is
                // never emptied by the picker.
                if (list != null && list.size > 0) {
                    selectList.clear()
                    selectList.addAll(list)

                    boardChipAdapter?.notifyDataSetChanged()
                }


            } else if (requestCode == 70 && resultCode == Activity.RESULT_OK) {
                // If no "URI" extra is returned, imageUri becomes null and createImageWidgetLayout
                // does nothing.
                imageUri = data?.getParcelableExtra<Uri>("URI")
                createImageWidgetLayout()
            }
        }


    }

    private fun createImageWidgetLayout() {
        if (imageUri != null) {

            // The same button call is undone with setOnClick(false) in imageUploadDone.
            btnPostNotice?.setOnClick(true)
            imageWidgetLayout = NbEditImageWidgetLayout(this, null)
            imageWidgetLayout?.setUri(imageUri)

            displayImage()
        }
    }

    /**
     * With an image, this shows the display area and its loader but not the picture itself;
     * imageUploadDone shows the picture later. Without an image, it hides and clears the picture
     * and brings back the add-image area.
     */
    private fun displayImage() {
        if (imageUri != null) {
            rlDisplayImage?.visibility = View.VISIBLE
            rlAddImage?.visibility = View.GONE
            llImageLoaderLayout?.visibility = View.VISIBLE

        } else {
            ivImageView?.visibility = View.INVISIBLE
            ivCrossButton?.visibility = View.GONE
            ivImageView?.setImageURI(null)
            rlDisplayImage?.visibility = View.GONE
            rlAddImage?.visibility = View.VISIBLE
        }
    }

    @Subscribe
    fun newPostDone(event: NbNewPostDone) {
        try {
            val intent = Intent(this, NbBoardActivity::class.java)
            // Opens the board the screen was launched for (boardId), not the boards chosen in
            // selectList.
            intent.putExtra("BOARD_ID", boardId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            // Finishing first and sending analytics afterwards means an analytics failure cannot
            // keep this screen open. Any exception in this block is swallowed.
            finish()

            val notice = event.noticePost
            NbHomeAnalytics.pushNewNoticePostedEvent(notice.content, NbHomeDaoProvider.getBoard(this, boardId), "Y")
        } catch (e: Exception) {
        }

    }

    public override fun onBackPressed() {
        super.onBackPressed()
        // Sent after the back navigation is handled, every time back or up is used.
        NbHomeAnalytics.pushCreateNoticeEvent("Notice", board, "Y")
    }

    /**
     * API failures are handed to NbCommonApp.handleApiError together with this activity.
     */
    override fun ApiErrorV2(fails: NbApiCallFails?) {
        NbCommonApp.handleApiError(fails, this)
    }

    override fun apiError(error: NbApiError?) {
    }

    @Subscribe
    fun newNoticeDone(event: NbNewNoticeDone) {
        // Turns the created notice into posts on every board in selectList. The notice id and the
        // important flag come from the reply event.
        bus.post(NbNewPostInit(selectList, event.notice.id, event.important, true))
    }

    @Subscribe
    fun imageUploadDone(event: NbImageUploadDone) {
        // Upload finished: the button call made in createImageWidgetLayout is reversed, the
        // picture replaces the loader, and the cross button appears so the image can be removed.
        btnPostNotice?.setOnClick(false)
        ivImageView?.visibility = View.VISIBLE
        ivCrossButton?.visibility = View.VISIBLE
        ivImageView?.setImageURI(imageUri)
        llImageLoaderLayout?.visibility = View.GONE

        // Focus goes to the title while it is empty, otherwise to the body field.
        etUrgentNoticeTitle?.apply {
            if(TextUtils.isEmpty(text.toString())) {
                requestFocus()
            } else {
                etContentLayout?.requestFocus()
            }
        }

    }

    /**
     * Shown when validateForm fails. The OK button returns focus to the title field, and the
     * dialog can also be dismissed without pressing it.
     */
    private fun titleMissingAlertDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.message_add_urgent_title)
        builder.setPositiveButton(
            R.string.action_okay
        ) { _, _ ->
            etUrgentNoticeTitle?.requestFocus()
        }

        builder.setCancelable(true)
        builder.create().show()
    }


}
