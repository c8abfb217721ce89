/*
 * Shows a welcome notice read screen with the author, posted time, read count, first image, title
 * and widget text, followed by a paged comment list and a comment box. Data comes from an
 * activity-scoped view model: views are bound in onViewCreated, and onActivityCreated, which runs
 * later, fills them. Each comment list the view model emits replaces commentList. addMoreComment
 * then copies a growing front slice of it into displayCommentList, sorts that slice by creation
 * time and hands it to the adapter. Posting a comment goes through the view model with a callback
 * that either restores the typed text or adds the new comment.
 */
package tech.seltabex.nbcommon.welcomenotice.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.model.widget.NbImageWidget
import tech.seltabex.nbcommon.model.widget.NbTextWidget
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbcommon.noticeImageSliderActivity.NbImageViewActivity
import tech.seltabex.nbcommon.welcomenotice.NbWelcomeNoticeViewModel
import tech.seltabex.nbcommon.welcomenotice.adapters.NbCommentAdapter
import tech.seltabex.nbcommon.welcomenotice.dataModels.Comment

/**
 * Implements the adapter callback so that long presses on a comment row reach onItemLongPressed.
 */
class NbWelcomeNoticeReadFragment : Fragment(), NbCommentAdapter.AdapterCallback {

    companion object {
        const val TAG: String = "tech.seltabex.nbcommon.welcomenotice.NbWelcomeNoticeReadFragment"

        /**
         * The arguments bundle is empty, because the fragment reads everything from the shared
         * view model.
         */
        fun newInstance(): NbWelcomeNoticeReadFragment {
            return NbWelcomeNoticeReadFragment().apply {
                arguments = Bundle().apply {
                }
            }
        }
    }

    /**
     * Fetched with requireActivity() as owner, so every fragment in the same activity shares one
     * instance. It is assigned only in onActivityCreated.
     */
    lateinit var viewModel: NbWelcomeNoticeViewModel


    /**
     * Replaced by the list object each comment emission delivers, so the list built in init is
     * used only until then.
     */
    lateinit var commentList: ArrayList<Comment>
    /**
     * Holds the slice currently shown. It keeps its own object and is cleared and refilled, never
     * reassigned.
     */
    lateinit var displayCommentList: ArrayList<Comment>

    lateinit var btnBack: ImageView
    lateinit var ivUserProfilePic: NbImageView
    lateinit var tvName: TextView
    lateinit var tvPostedOn: TextView
    lateinit var ivWelcomeNotice: NbImageView
    lateinit var tvNoticeTitle: TextView
    lateinit var tvNoticeDescription: TextView
    lateinit var tvReadCount: TextView
    lateinit var rvComments: RecyclerView
    lateinit var ivUserProfilePicComment: NbImageView
    lateinit var etUserComment: EditText
    lateinit var nsvParent: NestedScrollView
    lateinit var btnScrollDown: ImageView
    lateinit var btnContinue: AppCompatButton
    lateinit var btnPostComment: ImageButton
    lateinit var tvComments: TextView
    lateinit var btnLoadOlderComments: TextView
    lateinit var tvPostComment: TextView

    /**
     * Set when the post button is tapped, whatever the result. The continue button uses it to
     * choose between the done and skip events.
     */
    var hasCommented = false
    /**
     * Keeps the last text sent, so onFailure can put it back in the field.
     */
    private var pendingCommentText = ""

    private val adapter = NbCommentAdapter(this)
    /**
     * URL of the chosen image widget, or empty when the notice has none. The image viewer receives
     * it.
     */
    var imageUrlString = ""

    init {
        commentList = ArrayList(30)
        displayCommentList = ArrayList(10)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
        setOnClickListener()
    }

    /**
     * Runs after onViewCreated, so every lateinit view is bound before setData touches it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(requireActivity()).get(NbWelcomeNoticeViewModel::class.java)
        setData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.nb_f_welcome_notice_read, container, false)
    }

    override fun onItemLongPressed(data: Comment) {
        viewModel.navigation?.showCommentDialog(data)
    }

    /**
     * Must run before setData and setOnClickListener. It also attaches the adapter and a vertical
     * layout manager to the comment list.
     */
    private fun initViews(fragmentView: View) {

        btnBack = fragmentView.findViewById(R.id.btn_back)
        ivUserProfilePic = fragmentView.findViewById(R.id.iv_user_profile_pic)
        tvName = fragmentView.findViewById(R.id.tv_name)
        tvPostedOn = fragmentView.findViewById(R.id.tv_posted_on)
        ivWelcomeNotice = fragmentView.findViewById(R.id.iv_welcome_notice)
        tvNoticeTitle = fragmentView.findViewById(R.id.tv_notice_title)
        tvNoticeDescription = fragmentView.findViewById(R.id.tv_notice_description)
        tvReadCount = fragmentView.findViewById(R.id.tv_read_count)
        rvComments = fragmentView.findViewById(R.id.rv_comments)
        rvComments.adapter = adapter
        rvComments.layoutManager = LinearLayoutManager(requireContext())
        ivUserProfilePicComment = fragmentView.findViewById(R.id.iv_user_profile_pic_comment)
        etUserComment = fragmentView.findViewById(R.id.et_user_comment)
        nsvParent = fragmentView.findViewById(R.id.nsv_parent)
        btnScrollDown = fragmentView.findViewById(R.id.btn_scroll_down)
        btnContinue = fragmentView.findViewById(R.id.btn_continue)
        btnPostComment = fragmentView.findViewById(R.id.btn_post_comment)
        tvComments = fragmentView.findViewById(R.id.tv_comments)
        btnLoadOlderComments = fragmentView.findViewById(R.id.btn_load_older_comments)
        tvPostComment = fragmentView.findViewById(R.id.tv_post_comment)
    }

    private fun setData() {
        // Stays hidden until the text watcher sees non-blank input.
        btnPostComment.visibility = View.GONE

        val welcomeNotice = viewModel.welcomeNotice
        val user = welcomeNotice?.createdBy
        // Name and picture are set only when non-empty, so otherwise the layout defaults remain.
        if (!TextUtils.isEmpty(user?.name)) {
            ivUserProfilePic.setName(user?.name)
            tvName.text = user?.name
        }

        if (!TextUtils.isEmpty(user?.profilePic)) {
            ivUserProfilePic.setCloudinaryId(user?.profilePic)
        }

        val timeString = NbHelper.getTimeString(welcomeNotice?.createdOn)
        if (!TextUtils.isEmpty(timeString)) {
            tvPostedOn.text = timeString
        }

        tvReadCount.text = String.format("%d reads", welcomeNotice?.readCount)

        var isImageVisible = false
        // Widgets are walked in order. Each text widget adds a newline, a space and its text. The
        // first image widget with a non-empty URL wins. For example, [text "Hi", image A, text
        // "Bye", image B] gives the description "\n Hi\n Bye" and image A. When widgets is null,
        // the title and description keep their layout values.
        if (welcomeNotice?.widgets != null) {
            val sb = StringBuilder()
            var imageString = ""
            for (widget in welcomeNotice.widgets!!) {
                if (widget is NbTextWidget) {
                    sb.append("\n " + widget.text)
                }

                if (widget is NbImageWidget && TextUtils.isEmpty(imageString)) {
                    imageString = widget.imageUrl
                    imageUrlString = imageString
                }
            }

            // When there is an image, its loaded height changes the scroll range, so the scroll
            // button is checked only after the load ends. Without an image, the check runs at the
            // end of setData.
            if (!TextUtils.isEmpty(imageString)) {
                isImageVisible = true
                // Both callbacks run the scroll button check, so it happens whether or not the
                // image loads.
                ivWelcomeNotice.setImageProperties(imageString, 100, NbCommonApp.teamState.getTeam(NbCommonApp.application).displayName, object: NbImageView.NbImageViewCallback{
                    override fun onSuccess() {
                        handleButtonVisibility()
                    }

                    override fun onFailure() {
                        handleButtonVisibility()
                    }
                })
            } else {
                ivWelcomeNotice.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(welcomeNotice?.title)) {
                tvNoticeTitle.text = welcomeNotice?.title
            }

            if (!TextUtils.isEmpty(sb.toString())) {
                tvNoticeDescription.text = sb.toString()
            }
        }

        val currentUser = NbCommonApp.userState.user
        // The avatar beside the comment box shows the signed-in user, not the notice author.
        ivUserProfilePicComment.setImageProperties(currentUser.profilePic, NbCommonApp.userState.userId, currentUser.name)

        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed. Each
        // emission rebuilds the shown slice from scratch.
        viewModel.welcomeNoticeComments.observe(viewLifecycleOwner, Observer {
            handleCommentListChange(it)
        })

        if (!isImageVisible) {
            handleButtonVisibility()
        }

        btnContinue.visibility = View.VISIBLE

        val commentCount = viewModel.commentCount
        // A null or zero count hides the header. For example, 3 gives "3 comments".
        if (commentCount != null && commentCount > 0) {
            tvComments.text = String.format("%d comments", commentCount)
        } else {
            tvComments.visibility = View.GONE
        }

        viewModel.loadOlderComments()
    }

    private fun setOnClickListener() {
        btnBack.setOnClickListener {
            viewModel.navigation?.onBackPressedTop()
        }

        // The scroll button hides itself and reveals continue before scrolling.
        btnScrollDown.setOnClickListener {
            btnScrollDown.visibility = View.GONE
            btnContinue.visibility = View.VISIBLE

            // The scroll is posted, so it runs in a later message after this click handler
            // returns.
            val handler = Handler(Looper.myLooper()!!)
            handler.post {
                // Smoothly scroll down by 300dp, then scroll further down
                val deltaY = NbHelper.dpToPx(requireContext(), 300f)
                nsvParent.smoothScrollBy(0, deltaY, 100)
                nsvParent.fullScroll(View.FOCUS_DOWN)
            }

            NbEventManager.pushMemberWelcomeNoticeScrollClickEvent()
        }

        // Order: the read event, then the home launch, then either the comment done or the comment
        // skip event.
        btnContinue.setOnClickListener {
            viewModel.pushWelcomePostReadEvent()

            viewModel.navigation?.launchHomeActivity()

            if (hasCommented) {
                NbEventManager.pushMemberWelcomeNoticeCommentDone()
            } else {
                NbEventManager.pushMemberWelcomeNoticeCommentSkip()
            }
        }

        btnPostComment.setOnClickListener {
            hasCommented = true
            // The text is captured before the field is cleared, so a failed post can restore it.
            // Clearing the field also makes the watcher hide the post button. The untrimmed text
            // is what gets sent.
            pendingCommentText = etUserComment.text.toString()
            viewModel.postComment(pendingCommentText, commentPostCallback)
            etUserComment.setText("")
        }

        etUserComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimming keeps the button hidden for whitespace-only input.
                if (s.toString().trim().isNotEmpty()) {
                    btnPostComment.visibility = View.VISIBLE
                } else {
                    btnPostComment.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        });

        btnLoadOlderComments.setOnClickListener {
            addMoreComment()
        }

        tvPostComment.setOnClickListener {
            // Posting to the field defers showing the keyboard and focusing until after the
            // current event.
            etUserComment.post {
                NbHelper.showKeyboard(requireActivity(), etUserComment)
                etUserComment.requestFocus()
            }
        }

        ivWelcomeNotice.setOnClickListener {
            openImageViewActivity()
        }
    }

    /**
     * The slice always starts at the front of commentList and grows by five from its current size.
     * With 12 comments: 0 shown gives 5 and keeps the button; 5 gives 10; at 10, since 12 > 15 is
     * false, all 12 are shown and the button hides. The strict comparison also means 10 comments
     * with 5 shown shows all 10.
     */
    private fun addMoreComment() {
        val currentSize = displayCommentList.size
        displayCommentList.clear()

        // Show five more comments than before
        if (commentList.size > currentSize.plus(5)) {
            for (index in 0 until currentSize.plus(5)) {
                displayCommentList.add(commentList[index])
            }
            btnLoadOlderComments.visibility = View.VISIBLE
        } else {
            btnLoadOlderComments.visibility = View.GONE
            displayCommentList.addAll(commentList)
        }

        // Sorted ascending by createdOn. compareValues puts comments with a null time first.
        displayCommentList.sortWith(object : Comparator<Comment> {
            override fun compare(o1: Comment?, o2: Comment?): Int {
                return compareValues(o1?.createdOn, o2?.createdOn)
            }
        })

        // The layout and invalidate requests make the scroll container pick up the list's changed
        // height.
        adapter.setList(displayCommentList)
        rvComments.requestLayout()
        nsvParent.invalidate()
    }

    /**
     * View work in both callbacks goes through the main-thread executor.
     */
    private val commentPostCallback = object : NbWelcomeNoticeViewModel.CommentPostCallback {
        override fun onFailure() {
            NbCommonApp.appExecutors.mainThread().execute {
                // Restores the text only if the field is still empty, so anything typed since the
                // post is not overwritten.
                if (etUserComment.text.isEmpty()) {
                    etUserComment.setText(pendingCommentText)
                }
            }
        }

        override fun onSuccess(comment: Comment) {
            // The comment is appended to the shown slice and placed at the front of commentList,
            // so later paging includes it. The header count then follows commentList.size.
            displayCommentList.add(comment)
            commentList.add(0, comment)

            NbCommonApp.appExecutors.mainThread().execute {
                tvPostComment.visibility = View.GONE
                tvComments.visibility = View.VISIBLE
                tvComments.text = String.format("%d comments", commentList.size)
                adapter.notifyDataSetChanged()
                // Focus is requested in a post on the list, so it runs after the adapter refresh
                // is queued.
                rvComments.post {
                    etUserComment.requestFocus()
                }
            }
        }
    }

    private fun handleButtonVisibility() {
        // Posted so the check runs after pending layout. canScrollVertically(1) is true when there
        // is content below. The visibility event is logged every time the button is shown.
        nsvParent.post {
            val canScroll = nsvParent.canScrollVertically(1)
            if (!canScroll) {
                btnScrollDown.visibility = View.GONE
            } else {
                btnScrollDown.visibility = View.VISIBLE
                NbEventManager.pushMemberOnboardingScrollVisibleEvent()
            }
        }
    }

    /**
     * The parameter shadows the field. After this, the field holds the emitted list itself.
     */
    private fun handleCommentListChange(commentList: ArrayList<Comment>) {
        // An empty list shows the post prompt and hides the header and the load button. A
        // non-empty list does the reverse.
        if (commentList.isEmpty()) {
            tvPostComment.visibility = View.VISIBLE
            tvComments.visibility = View.GONE
            btnLoadOlderComments.visibility = View.GONE
        } else {
            tvPostComment.visibility = View.GONE
            tvComments.visibility = View.VISIBLE
        }

        // Clearing first makes addMoreComment start from size 0, so each emission shows the first
        // five comments again.
        displayCommentList.clear()
        this.commentList = commentList

        addMoreComment()
    }

    /**
     * Reached by tapping the notice image, which is hidden when no image widget was found.
     */
    fun openImageViewActivity() {
        startActivity(NbImageViewActivity.getIntent(getActivity(), imageUrlString))
    }
}
