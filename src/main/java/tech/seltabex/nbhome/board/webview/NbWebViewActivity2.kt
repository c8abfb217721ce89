package tech.seltabex.nbhome.board.webview

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbhome.R
import tech.seltabex.nbhome.board.NbBoardDetailActivity
import tech.seltabex.nbhome.board.NbBoardInterface

/**
 * Hosts a stack of NbWebViewFragment instances for one board. The presenter supplies the board and
 * the URL to load.
 */
class NbWebViewActivity2 : NbAbstractActivity(), NbWebViewFragment.FragmentCallback, NbBoardInterface {

    private var boardId: Long = 0
    private var boardName: String = ""
    private var isFromNotification = false
    private var presenter: NbWebViewPresenter? = null
    private var toolbar: Toolbar? = null
    private var title: TextView? = null
    private var isWebViewLoaded = false
    lateinit var webViewProgress: ProgressBar
    lateinit var webViewFragmentContainer: FrameLayout

    /**
     * Set the listener for the toolbar
     */
    private fun addListener() {
        toolbar?.setOnClickListener { onToolbarClick() }
    }

    /**
     * Called when user taps on the toolbar
     */
    private fun onToolbarClick() {
        // Nothing happens until the presenter has loaded the board. A null membershipRole is not
        // treated as "not a moderator", so details still open in that case.
        presenter?.getBoard()?.let {
            // If personal, do nothing
            if (it.isPersonal) {
                return
            }

            // If web view board and the member is not a moderator, do nothing
            if (it.contentType?.equals("WEB_VIEW", true) == true && it.membershipRole?.isModerator == false) {
                return
            }
            showDetails()
        }
    }

    /**
     * Check if web view can go back
     */
    private fun canWebViewGoBack(): Boolean {
        getCurrentFragment()?.let {
            // This call itself steps the page back one entry when it has one, and returns
            // whether it did.
            return if (it is NbWebViewFragment) {
                it.webViewCanGoBack()
            } else {
                false
            }
        }
        return false
    }

    /**
     * Fragment currently shown in the web view container
     */
    private fun getCurrentFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(R.id.webview_fragment_container)
    }

    /**
     * Set new fragment
     */
    private fun setFragment(fragment: Fragment, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        // Animations apply only once two or more entries are already stacked, so the first two
        // fragments appear without them.
        if (supportFragmentManager.backStackEntryCount > 1) {
            transaction.setCustomAnimations(
                R.anim.nb_enter_from_right_slow, R.anim.nb_exit_to_left_slow,
                R.anim.nb_enter_from_left_slow, R.anim.nb_exit_to_right_slow
            )
        }
        // Fragments are added, not replaced, so earlier pages stay underneath. findFragmentById
        // returns the one added last.
        transaction.add(R.id.webview_fragment_container, fragment, tag)
        transaction.addToBackStack(tag)
        transaction.commit()
    }

    /**
     * Show board details
     */
    private fun showDetails() {
        val intent = Intent(this, NbBoardDetailActivity::class.java)
        intent.putExtra("BOARD_ID", presenter?.boardId)
        startActivity(intent)
    }

    override fun ApiErrorV2(fails: NbApiCallFails) {
        NbCommonApp.handleApiError(fails, this)
    }

    override fun apiError(e: NbApiError) {
        handleError(e)
    }

    /**
     * Function to initialize all intent related attributes
     */
    fun initIntent() {
        intent.extras?.let {
            // A string "ID" extra wins over the long "BOARD_ID" extra. toLong() throws on
            // non-numeric text. With neither extra present, boardId stays 0.
            boardId = if (it.getString("ID") == null) {
                intent.getLongExtra("BOARD_ID", 0L)
            } else {
                it.getString("ID")!!.toLong()
            }
            boardName = it.getString("BOARD_TITLE", getString(R.string.title_web_view))
            isFromNotification = it.getBoolean("NOTIFICATION", false)
        }
    }

    /**
     * To initialize all the views
     */
    fun initView() {
        toolbar = findViewById(R.id.toolbar)
        title = findViewById(R.id.tv_title)
        webViewProgress = findViewById(R.id.webview_progress)
    }

    /**
     * Triggers the webViewFragment to load the url
     */
    override fun launchUrl(url: String) {
        val webViewFragment: NbWebViewFragment = NbWebViewFragment.newInstance(url)
        setFragment(webViewFragment, NbWebViewFragment.TAG)
    }

    override fun onBackPressed() {
        if (!canWebViewGoBack()) {
            // Pops back to the previous web page fragment. With only one entry left, the activity
            // finishes instead of leaving an empty container.
            if (supportFragmentManager.backStackEntryCount > 1) {
                super.onBackPressed()
            } else {
                finish()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.a_nbwebview1)

        initIntent()
        if (savedInstanceState != null) isFromNotification = false
        initView()

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        setData()
        addListener()

        // The presenter is created last, so the board id is parsed first. Bus registration and
        // initialize happen in onResume.
        presenter = NbWebViewPresenter(this, boardId)
    }

    override fun onNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onPause() {
        super.onPause()
        presenter?.deregisterFromBus()
    }

    override fun onResume() {
        super.onResume()
        presenter?.registerOnBus()
        presenter?.initialize(this)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun popCurrentFragment() {
        // Popping after the state is saved would throw, so the pop is skipped in that case. The
        // last page is kept, so the container is never left empty.
        if (!supportFragmentManager.isStateSaved && supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        }
    }

    override fun postRequest(code: Int) {}

    override fun preRequest(code: Int) {}

    /**
     * To handle the response from api
     */
    override fun responseHandler(code: Int) {
        // 14: the formatted url is ready to be loaded
        if ((code == NbBoardInterface.REQUEST_GET_WEB_VIEW) && !isWebViewLoaded) {
            presenter?.getFormattedUrl()?.let {
                launchUrl(it)
                webViewProgress.visibility = View.GONE
            }
            isWebViewLoaded = true
        }
    }

    override fun errorHandler(code: Int) {}

    /**
     * Set data to all views
     */
    fun setData() {
        title?.text = boardName
        if (isFromNotification) {
            NbHelper.sendSdkLaunchBroadcast(this, "notification")
        }
    }

}
