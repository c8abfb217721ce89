/*
 * Shows one urgent notice, looked up by the id stored in the fragment arguments, and lets the user
 * acknowledge it and then close the hosting activity. getInstance writes the id, onCreate loads
 * the notice, and onCreateView binds views, wires listeners and fills content in that order,
 * because listeners and data read the bound fields. Acknowledging posts on the shared bus, and the
 * fragment's own subscriber flips the screen to its acknowledged state. Scroll position decides
 * when the down arrow hides.
 */
package tech.seltabex.nbhome.urgent

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import com.github.chrisbanes.photoview.PhotoView
import com.squareup.otto.Subscribe
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.events.done.NbNoticeOpenDone
import tech.seltabex.nbcommon.events.init.NbNoticeOpenInit
import tech.seltabex.nbcommon.model.NbNotice
import tech.seltabex.nbcommon.model.enums.NbWidgetType
import tech.seltabex.nbcommon.model.widget.NbImageElement
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget
import tech.seltabex.nbcommon.model.widget.NbTextWidget
import tech.seltabex.nbcommon.nbimage.utils.NbCloudinaryImageProvider
import tech.seltabex.nbcommon.nbimage.utils.NbCustomDrawableType
import tech.seltabex.nbcommon.nbimage.utils.NbPhotoViewLoader
import tech.seltabex.nbhome.R
import tech.seltabex.nbhome.analytics.NbHomeAnalytics
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

/**
 * This Fragment will be shown to the user in the case of an urgent notification
 */
@Keep
class NbUrgentNotificationFragment : Fragment() {

    lateinit var tvCompanyName: TextView
    lateinit var btnAck: Button
    lateinit var svContentLayout: ScrollView
    lateinit var tvTitleUrgent: TextView
    lateinit var ivUrgent: PhotoView
    lateinit var tvUrgentDescription: TextView
    lateinit var ivClose: ImageView
    lateinit var tvTime: TextView
    lateinit var tvAckText: TextView
    /**
     * Root inflated in onCreateView; the same view is returned to the framework.
     */
    var parentView: View? = null

    /**
     * @return returns the notice id being displayed
     */
    var noticeId: Long = 0

    /**
     * Stays null when no arguments were given, so every read below goes through safe calls.
     */
    var notice: NbNotice? = null
    /**
     * Recomputed on every scroll change as whether the content's bottom is inside the viewport.
     */
    var isBottomReached: Boolean = false
    /**
     * False until a matching NbNoticeOpenDone arrives; it picks which branch an ack click takes.
     */
    var isAck: Boolean = false
    lateinit var btnDownArrow: ImageView

    /**
     * Offline, the done event is posted straight away with this noticeId, so openNoticeDone marks
     * the screen acknowledged without the connected path.
     */
    private fun ackNotice() {
        val state = NbCommonApp.systemState
        if (state.isConnected()) {
            NbCommonApp.bus.post(NbNoticeOpenInit(noticeId))
        } else {
            val nbNoticeOpenDone = NbNoticeOpenDone()
            nbNoticeOpenDone.noticeId = noticeId
            NbCommonApp.bus.post(nbNoticeOpenDone)
        }
    }

    /**
     * The dismissal is logged even when the fragment is detached and activity is null, in which
     * case nothing finishes.
     */
    private fun closeActivity() {
        NbHomeAnalytics.pushUrgentNoticeDismissedEvent(notice, null)
        activity?.finish()
    }

    /**
     * Runs once from onCreate; without arguments noticeId keeps 0 and notice stays null. It also
     * publishes the notice on the activity's shared currentDisplayNotice.
     */
    private fun initIntent() {
        if (arguments != null) {
            noticeId = arguments!!.getLong(NOTICE_ID_KEY)
            notice = NbHomeDaoProvider.getNotice(context, noticeId)
            NbHomeAnalytics.pushUrgentNoticePresentedEvent(notice, null)
            NbUrgentNotificationActivity.currentDisplayNotice = notice
        }
    }

    /**
     * Must run before setListener and setData, which read these lateinit fields and would throw if
     * they were never assigned.
     */
    private fun initViews(parentView: View?) {
        if (parentView != null) {
            tvCompanyName = parentView.findViewById(R.id.tv_company_name)
            btnAck = parentView.findViewById(R.id.btn_ack)
            tvTitleUrgent = parentView.findViewById(R.id.tv_title_urgent)
            ivUrgent = parentView.findViewById(R.id.iv_urgent)
            tvUrgentDescription = parentView.findViewById(R.id.tv_urgent_description)
            ivClose = parentView.findViewById(R.id.iv_close)
            tvTime = parentView.findViewById(R.id.tv_time)
            tvAckText = parentView.findViewById(R.id.tv_ack_text)
            svContentLayout = parentView.findViewById(R.id.sv_content_layout)
            btnDownArrow = parentView.findViewById(R.id.btn_down_arrow)
        }
    }

    private fun setData() {
        tvCompanyName.text = getString(R.string.label_urgent_from, notice?.communityName)
        tvTitleUrgent.text = notice?.title
        // Only the first image widget counts, and each NbImageElement in it is loaded into the
        // single ivUrgent view.
        val imageWidget: NbNoticeWidget? = notice?.widgets?.firstOrNull { it.type == NbWidgetType.image }
        if (imageWidget != null) {
            for (element in imageWidget.elements) {
                if (element is NbImageElement) {
                    NbPhotoViewLoader.loadIntoPhotoView(ivUrgent, NbCloudinaryImageProvider.getInstance(context).getUrl(element.getData().url, null, NbCustomDrawableType.FULL), null, null)
                }
            }
        } else {
            ivUrgent.visibility = View.GONE
        }
        // If the first text widget is not an NbTextWidget, the description stays visible with its
        // layout text.
        val textWidget: NbNoticeWidget? = notice?.widgets?.firstOrNull { it.type == NbWidgetType.text }
        if (textWidget == null) {
            tvUrgentDescription.visibility = View.GONE
        } else {
            if (textWidget is NbTextWidget) {
                tvUrgentDescription.text = textWidget.text
            }
        }
        tvTime.text = NbHelper.getTimeString(notice?.createdOn)
        // Hide the down arrow once layout is done if the content does not scroll
        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (!NbHelper.isScrollable(svContentLayout)) {
                    btnDownArrow.visibility = View.GONE
                }
            }
        }, 200)
    }

    private fun setListener() {
        btnAck.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isAck) {
                    ackNotice()
                } else {
                    closeActivity()
                }
            }
        })
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                closeActivity()
            }
        })
        svContentLayout.setOnScrollChangeListener(object : View.OnScrollChangeListener {
            override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Measures the ScrollView's last child. Example: child bottom 1500, height 800,
                // scrollY 700 gives diff 0, so the bottom counts as reached. Only the hide branch
                // exists, so the arrow never returns after scrolling back up.
                val view = svContentLayout.getChildAt(svContentLayout.getChildCount() - 1)
                val diff = view.bottom - (svContentLayout.height + svContentLayout.getScrollY())

                isBottomReached = diff <= 0
                if (isBottomReached) {
                    btnDownArrow.visibility = View.GONE
                }
            }
        })
        btnDownArrow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val view = svContentLayout.getChildAt(svContentLayout.getChildCount() - 1)
                // Scrolling to the child's bottom brings the view to its end, since ScrollView
                // clamps scrollTo to its range.
                svContentLayout.scrollTo(0, view.bottom)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initIntent()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the container argument is unused.
        parentView = layoutInflater.inflate(R.layout.nb_f_urgent_notification, null)
        initViews(parentView)
        setListener()
        setData()
        return parentView
    }

    /**
     * Paired with the register call in onResume, so events posted while paused are not delivered
     * here.
     */
    override fun onPause() {
        super.onPause()
        NbCommonApp.bus.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        NbCommonApp.bus.register(this)
    }

    /**
     * Delivered only between onResume and onPause, while registered. Only an NbNoticeOpenDone for
     * this screen's noticeId switches it to acknowledged.
     */
    @Subscribe
    fun openNoticeDone(done: NbNoticeOpenDone) {
        // Done events for other notices are ignored, so several screens can share the bus.
        if (done.noticeId != noticeId) return
        btnAck.visibility = View.GONE
        isAck = true
        tvAckText.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Shared between getInstance, which writes the id, and initIntent, which reads it back.
         */
        private val NOTICE_ID_KEY = "tech.seltabex.nbcore.notification.urgent.NOTICE_ID"

        /**
         * Creates the fragment with the given notice id in its arguments.
         */
        fun getInstance(noticeId: Long): NbUrgentNotificationFragment {
            val args = Bundle()
            args.putLong(NOTICE_ID_KEY, noticeId)
            val fragment = NbUrgentNotificationFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
