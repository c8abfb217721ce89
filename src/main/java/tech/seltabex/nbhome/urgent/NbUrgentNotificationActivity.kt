/*
 * Shows urgent notices in a swipeable pager that can appear over the lock screen and wake the
 * device. onCreate sets the window behaviour, initViews links the dot tabs to the pager, and
 * setData fills the pager from NbHomeDaoProvider or opens the home activity when there are no
 * urgent notices. An Otto NbNoticeOpenDone event marks a notice as acknowledged, saves and logs
 * it, and two seconds later rebuilds the pager, finishing once no urgent notices remain.
 */
package tech.seltabex.nbhome.urgent

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager

import androidx.annotation.Keep
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import com.squareup.otto.Subscribe

import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.events.done.NbNoticeOpenDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.model.NbNotice
import tech.seltabex.nbhome.R
import tech.seltabex.nbhome.analytics.NbHomeAnalytics
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

@Keep
class NbUrgentNotificationActivity : NbAbstractActivity() {

    var urgentViewpager: ViewPager? = null
    var urgentDots: TabLayout? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Show over the lock screen and wake the device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // API 27 and later use these activity methods. Older versions use the equivalent
            // window flags instead.
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).requestDismissKeyguard(this, null)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
        // initViews must run after setContentView so its lookups find the views, and setData must
        // follow initViews because it sets the adapter on the pager.
        setContentView(R.layout.nb_a_urgent_notification)
        initViews()
        setData()

    }

    /**
     * Unlike setData, an empty list here only finishes the screen and does not open the home
     * activity.
     */
    private fun updateUi() {
        val urgentNotices = NbHomeDaoProvider.getUrgentNoticeList()
        if (urgentNotices == null || urgentNotices.size == 0) {
            finish()
            return
        }
        val adapter = NbUrgentNotificationAdapter(supportFragmentManager, urgentNotices)
        urgentViewpager?.adapter = adapter


    }


    private fun launchHomeActivity() {
        try {
            // The home activity is loaded by name through reflection. If the class is missing, the
            // stack trace is printed and this screen stays open with an empty pager.
            val c = Class.forName("tech.seltabex.BaseActivity")
            startActivity(Intent(this, c))
            finish()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

    }

    override fun onBackPressed() {
        // currentDisplayNotice is a shared companion field, so it may be null or refer to a notice
        // from another instance.
        NbHomeAnalytics.pushUrgentNoticeDismissedEvent(currentDisplayNotice, null)
        finish()
    }

    override fun apiError(exception: NbApiError?) {}

    override fun ApiErrorV2(fails: NbApiCallFails?) {
        NbCommonApp.handleApiError(fails, this)
    }

    fun initViews() {
        urgentViewpager = findViewById(R.id.urgent_viewpager)
        urgentDots = findViewById(R.id.urgent_dots)
        // Each adapter page gets a tab, and these tabs act as the page dots.
        urgentDots?.setupWithViewPager(urgentViewpager)


    }

    fun setData() {

        val urgentNotices = NbHomeDaoProvider.getUrgentNoticeList()
        if (urgentNotices != null && urgentNotices.size > 0) {
            val adapter = NbUrgentNotificationAdapter(supportFragmentManager, urgentNotices)
            urgentViewpager?.adapter = adapter
        } else launchHomeActivity()
    }

    @Subscribe
    fun openNoticeDone(event: NbNoticeOpenDone) {
        val notice = NbHomeDaoProvider.getNotice(this, event.noticeId)
        notice.isAck = true
        NbHomeDaoProvider.saveNotice(notice)
        NbHomeAnalytics.pushUrgentNoticeAcknowledgedEvent(notice, null)
        // Handler() binds to the calling thread's looper, so the refresh runs there 2000 ms later,
        // after the acknowledgement has been saved.
        Handler().postDelayed({ updateUi() }, 2000)
    }


    companion object {
        private val NOTICE_ID_KEY = "tech.seltabex.nbcore.notification.urgent.NOTICE_ID"
        var currentDisplayNotice: NbNotice? = null
        fun getIntent(context: Context): Intent {
            val intent = Intent(context, NbUrgentNotificationActivity::class.java)
            // NEW_TASK lets a non-activity context start this activity. CLEAR_TOP removes any
            // activities above an existing instance of it in the task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }
}
