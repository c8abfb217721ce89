/*
 * Shows a board's web page in a WebView, with a title, pull-to-refresh, full-screen custom views
 * and file downloads. The board id comes from the launching intent and is given to
 * NbWebViewPresenter, which is registered and initialized on each resume and deregistered on
 * pause. When responseHandler first receives REQUEST_GET_WEB_VIEW, it loads the presenter's
 * formatted URL into the WebView. If storage permission is missing, the download arguments are
 * kept in fields until the permission result arrives, which either starts the download or shows a
 * toast. Clicking the toolbar opens board details, subject to the board's type and the user's
 * role.
 */
package tech.seltabex.nbhome.board.webview

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat.requestPermissions
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbUtils
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbhome.R
import tech.seltabex.nbhome.board.NbBoardDetailActivity
import tech.seltabex.nbhome.board.NbBoardInterface

class NbWebViewActivity : NbAbstractActivity(), NbBoardInterface {
    private var toolbar: Toolbar? = null
    private var titleView: TextView? = null
    private var customView: FrameLayout? = null
    private var progressView: ProgressBar? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var webView: WebView? = null
    /**
     * Set from the string extra "ID" when present, otherwise from the long extra "BOARD_ID", which
     * falls back to 0.
     */
    private var boardId: Long? = 0
    /**
     * Becomes true after the first REQUEST_GET_WEB_VIEW response, so later responses do not call
     * loadUrl again and replace the page the user has moved to.
     */
    private var isWebViewLoaded: Boolean? = false
    private var presenter: NbWebViewPresenter? = null
    /**
     * This field and the three below hold a download that is waiting for permission. Only
     * onRequestPermissionsResult reads them, and each new request overwrites the last one.
     */
    private var urlDownload: String? = null
    private var userAgentDownload: String? = null
    private var contentDispositionDownload: String? = null
    private var mimeTypeDownload: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nb_a_web_view)
        webView = findViewById(R.id.wv_calculator) as WebView
        toolbar = findViewById(R.id.toolbar) as Toolbar
        titleView = findViewById(R.id.tv_title) as TextView
        customView = findViewById(R.id.custom_view) as FrameLayout
        progressView = findViewById(R.id.progress) as ProgressBar
        val intent = getIntent()
        val boardString = intent.getStringExtra("ID")
        // The string extra takes precedence. toLong throws NumberFormatException for a non-numeric
        // value such as "abc".
        if (boardString != null) {
            boardId = boardString.toLong()
        } else {
            boardId = intent.getLongExtra("BOARD_ID", 0)
        }
        setSupportActionBar(toolbar)
        // The presenter is created only after boardId is settled, because it receives the id at
        // construction.
        presenter = NbWebViewPresenter(this, boardId)
        val title = intent.getStringExtra("BOARD_TITLE")
        if (title != null) {
            titleView?.text = title
        } else {
            titleView?.setText(R.string.title_web_view)
        }
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // The built-in title is hidden because titleView shows the board title or the fallback
        // string.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onToolbarClick()
            }
        })

        swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.srl_web_view)
        swipeRefresh?.setColorSchemeResources(R.color.light_blue, R.color.primary, R.color.accent)
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.allowContentAccess =
            true // Permit content Access from webview ( get access of images and other files )
        webView?.settings?.allowFileAccess =
            true   // Enable or disable file system access within WebView

        webView?.settings?.domStorageEnabled = true  // Enable DOM storage for web pages
        webView?.settings?.mediaPlaybackRequiresUserGesture =
            false  // allow media to play without a user gesture

        handleWebViewDownload() // to handle webview download file

        webView?.webViewClient = object : WebViewClient() {

            // Returning false lets the WebView open every link itself instead of handing it to
            // another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        webView?.webChromeClient = object : WebChromeClient() {
            // Swaps the WebView for the supplied full-screen view, such as a playing video, and
            // hides the action bar. onHideCustomView reverses this and removes the view, so the
            // next show starts with an empty container.
            override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                webView?.visibility = View.GONE
                supportActionBar?.hide()
                customView?.visibility = View.VISIBLE
                customView?.addView(view)
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                supportActionBar?.show()
                webView?.visibility = View.VISIBLE
                customView?.visibility = View.GONE
                customView?.removeAllViews()
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // hiding progress bar when page load completely
                if (newProgress == 100) {
                    progressView?.visibility = View.GONE
                } else {
                    // Any value below 100 shows the bar again, so each reload or navigation brings
                    // it back.
                    progressView?.visibility = View.VISIBLE
                }
            }
        }

        swipeRefresh?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                webView?.reload()
                // The spinner stops right away, and progressView then shows the real loading
                // progress.
                swipeRefresh?.isRefreshing = false
            }
        })
    }

    override fun ApiErrorV2(fails: NbApiCallFails) {
        NbCommonApp.handleApiError(fails, this)
    }

    /**
     * Clears both loading indicators so the screen does not stay busy after a failed call.
     */
    override fun apiError(e: NbApiError) {
        handleError(e)
        if (swipeRefresh != null) {
            swipeRefresh?.isRefreshing = false
        }
        if (progressView != null) {
            progressView?.visibility = View.GONE
        }
    }

    /**
     * Resets the same indicators as apiError but does not pass anything to handleError.
     */
    override fun errorHandler(errorCode: Int) {
        if (swipeRefresh != null) {
            swipeRefresh?.isRefreshing = false
        }
        if (progressView != null) {
            progressView?.visibility = View.GONE
        }
    }

    /**
     * Nothing happens while the presenter has no board. A personal board never opens details. For
     * a board whose contentType is "WEB_VIEW" (any case) and whose membershipRole is set, details
     * open only for a moderator. With a null role, a null contentType or any other type, details
     * always open; for example, contentType "web_view" with a null role reaches showDetails.
     */
    fun onToolbarClick() {
        if (presenter?.getBoard() != null) {
            if (presenter?.getBoard() != null && presenter?.getBoard()!!.isPersonal) return
            if (presenter?.getBoard() != null) {
                val contentType = presenter?.getBoard()!!.contentType
                if (contentType != null) {
                    if (contentType.equals("WEB_VIEW", ignoreCase = true)) {
                        if (presenter?.getBoard() != null && presenter?.getBoard()!!.membershipRole != null) {
                            if (presenter?.getBoard() != null && presenter?.getBoard()!!.membershipRole != null && !presenter?.getBoard()!!.membershipRole!!.isModerator) return
                        }
                    }
                }
            }
            showDetails()
        }
    }

    private fun showDetails() {
        val boardIntent = Intent(this, NbBoardDetailActivity::class.java)
        // Passes the presenter's boardId, not this activity's field.
        boardIntent.putExtra("BOARD_ID", presenter?.boardId)
        startActivity(boardIntent)
    }

    public override fun onDestroy() {
        // The WebView is destroyed before the activity, so it stops loading and playing media.
        webView?.destroy()
        super.onDestroy()
    }

    /**
     * Both up-navigation paths go through onBackPressed, so they step back through WebView history
     * first.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // Walks back through pages visited in the WebView and leaves the activity only when no
        // earlier page is left.
        if (webView!!.canGoBack()) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun responseHandler(code: Int) { // Response code from Api call is handled
        when (code) {
            NbBoardInterface.REQUEST_GET_WEB_VIEW -> if (isWebViewLoaded == false) { // the url is loaded only once
                val url = presenter?.getFormattedUrl()
                if (url != null) {
                    webView?.loadUrl(url)  // Url is loaded inside webview
                }
                // This is set even when the URL is null, so a null URL is never retried by a later
                // response.
                isWebViewLoaded = true
            }
        }
    }

    override fun preRequest(code: Int) {}//Pre Api Request

    override fun postRequest(code: Int) {}//Post Api Request

    private fun handleWebViewDownload() {
        webView?.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(
                url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?,
                contentLength: Long
            ) {
                // Check for permission
                if (hasStoragePermission()) {
                    // contentLength is not passed on.
                    downloadFile(url, userAgent, contentDisposition, mimetype)
                } else {
                    // Request permission
                    urlDownload = url
                    // The arguments are stored because the permission result arrives later, in a
                    // separate callback.
                    userAgentDownload = userAgent
                    contentDispositionDownload = contentDisposition
                    mimeTypeDownload = mimetype
                    requestPermission()
                }
            }
        })
    }


    private fun hasStoragePermission(): Boolean {
        // Only WRITE_EXTERNAL_STORAGE is checked.
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestPermission() {
        // Request code 307 must match the check in onRequestPermissionsResult.
        requestPermissions(
            this,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), 307
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 307) {
            // An empty grantResults array, which means the request was interrupted, is treated as
            // a denial and shows the toast.
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                // Resumes the download using the arguments stored in onDownloadStart.
                downloadFile(urlDownload, userAgentDownload, contentDispositionDownload, mimeTypeDownload)
            } else {
                showErrorMessage()
            }
        }
    }

    private fun showErrorMessage() {
        Toast.makeText(
            applicationContext, "We need Storage permission to download the file",
            Toast.LENGTH_LONG
        ).show()
    }

    private fun downloadFile(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?
    ) {
        // The last argument is passed as null.
        NbUtils.downloadFile(this, url, userAgent, contentDisposition, mimeType, null)
    }

    override fun onPause() {
        super.onPause()
        // The presenter is registered only while the activity is in the foreground. onResume
        // re-registers it and calls initialize on every resume, and isWebViewLoaded stops repeated
        // responses from reloading the page.
        presenter?.deregisterFromBus()
    }

    override fun onResume() {
        super.onResume()
        presenter?.registerOnBus()
        presenter?.initialize(this)
    }


}
