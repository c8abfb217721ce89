package tech.seltabex.nbhome.board.webview

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import tech.seltabex.nbcommon.NbUtils
import tech.seltabex.nbhome.R

/**
 * Shows one URL in a WebView. Pop-up windows and downloads go back to the host through
 * FragmentCallback.
 */
class NbWebViewFragment : Fragment() {

    var callback: FragmentCallback? = null
    lateinit var customView: FrameLayout
    lateinit var progressView: ProgressBar
    lateinit var webviewElement: WebView
    var urlString = ""
    private var contentDispositionDownload: String? = null
    private var mimeTypeDownload: String? = null
    private var urlDownload: String? = null
    private var userAgentDownload: String? = null

    // custom WebViewClient object
    private val webViewClient: WebViewClient = object : WebViewClient() {
        // Returning false keeps every navigation inside this same WebView.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }
    }

    // custom WebChromeClient instance variable
    private val webViewChromeClient: WebChromeClient = object : WebChromeClient() {
        // This is only called because setSupportMultipleWindows(true) is set. resultMsg must be
        // non-null and carry a WebViewTransport, or the cast throws.
        override fun onCreateWindow(
            view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?
        ): Boolean {
            // Temporary web view created and a client instance set to it. The client is
            // responsible to trigger our library to launch the link in inapp or external mode
            val windowWebView = WebView(requireContext())
            windowWebView.webViewClient = object : WebViewClient() {
                // The first URL the new window navigates to is passed to the host instead of being
                // loaded in a pop-up.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // Launch a new webview fragment within the library or any external app as per
                    // board configurations
                    callback?.launchUrl(url)

                    // Destroy the webviews that was created temporarily
                    (view.parent as? ViewGroup)?.removeView(view)
                    windowWebView.destroy()
                    return true
                }
            }

            view?.addView(windowWebView)
            // Associate our newly created web view with the WebViewTransport.
            (resultMsg?.obj as WebView.WebViewTransport).webView = windowWebView
            // Send the message to target
            resultMsg.sendToTarget()
            // true tells WebView that the new window was supplied through the transport.
            return true
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            // Show the action bar again
            (activity as AppCompatActivity).supportActionBar?.show()
            webviewElement.visibility = View.VISIBLE
            customView.visibility = View.GONE
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // The bar shows for progress 0–99 and hides only at exactly 100.
            if (newProgress != 100) {
                progressView.visibility = View.VISIBLE
            } else {
                progressView.visibility = View.GONE
            }
        }

        // Handles fullscreen content such as video. The host must be an AppCompatActivity, or the
        // cast throws. Clearing first keeps at most one custom view, and onHideCustomView undoes
        // these steps.
        override fun onShowCustomView(view: View?, cullback: WebChromeClient.CustomViewCallback?) {
            super.onShowCustomView(view, cullback)
            // Hide the action bar
            (activity as AppCompatActivity).supportActionBar?.hide()
            webviewElement.visibility = View.GONE
            customView.visibility = View.VISIBLE
            customView.removeAllViews()
            customView.addView(view)
        }

    }

    /**
     * Add web chrome client to the webview.
     */
    private fun addWebViewChromeClient(view: WebView) {
        view.webChromeClient = webViewChromeClient
    }

    /**
     * Add client instance to the webview
     */
    private fun addWebViewClient(view: WebView) {
        view.webViewClient = webViewClient
    }

    /**
     * Add  file downloader to the webview
     */
    private fun addWebViewDownloader(view: WebView) {
        // When permission is missing, the details are stored so the download can resume after the
        // grant. Only one pending download is kept, and a later one overwrites it.
        view.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength -> // Permission check for downloading file
            if (hasStoragePermission()) {
                downloadFile(url, userAgent, contentDisposition, mimeType)
            } else {
                urlDownload = url
                userAgentDownload = userAgent
                contentDispositionDownload = contentDisposition
                mimeTypeDownload = mimeType
                requestPermission()
            }
        }
    }

    /**
     * Downloads the file using external application in the mobile
     */
    private fun downloadFile(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?
    ) {
        NbUtils.downloadFile(requireContext(), url, userAgent, contentDisposition, mimeType, null)
        // Once the download is handed off, the fragment that opened the download link is popped,
        // unless it is the host's only page.
        callback?.popCurrentFragment()
    }

    /**
     * Check storage permission
     */
    private fun hasStoragePermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Request for storage permission
     */
    private fun requestPermission() {
        val permissionArray = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // 307: storage permission request code
        requestPermissions(permissionArray, 307)
    }

    /**
     * Shows error message
     */
    private fun showErrorMessage() {
        Toast.makeText(
            requireContext(),
            "We need Storage permission to download the file",
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Add web view settings
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun addWebViewSettings(webView: WebView) {
        val webViewSettings = webView.settings
        webViewSettings.javaScriptEnabled = true
        webViewSettings.allowContentAccess = true
        webViewSettings.allowFileAccess = true
        webViewSettings.domStorageEnabled = true
        // Lets pages start media without a tap.
        webViewSettings.mediaPlaybackRequiresUserGesture = false
        // Required for onCreateWindow to be called for new-window links.
        webView.settings.setSupportMultipleWindows(true)
    }

    fun initView(view: View) {
        webviewElement = view.findViewById(R.id.webview_element)
        progressView = view.findViewById(R.id.webview_progress)
        customView = view.findViewById(R.id.custom_view)

        //Initialize View
        addWebViewSettings(webviewElement)
        addWebViewDownloader(webviewElement)
        addWebViewClient(webviewElement)
        addWebViewChromeClient(webviewElement)
    }

    /**
     * This runs after onViewCreated, so the WebView is already set up here. Without a URL
     * argument, urlString is empty.
     */
    override fun onActivityCreated(savedCullback: Bundle?) {
        // Triggers Loading the url
        webviewElement.loadUrl(urlString)
        super.onActivityCreated(savedCullback)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host doesn't implement FragmentCallback, new-window links and the post-download
        // pop do nothing.
        if (context is FragmentCallback) {
            callback = context
        }

    }

    override fun onCreate(savedCullback: Bundle?) {
        arguments?.let {
            urlString = it.getString(URL_KEY, "")
        }
        super.onCreate(savedCullback)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedCullback: Bundle?): View? {
        // With a null parent, the layout params on the root of the layout are ignored.
        return layoutInflater.inflate(R.layout.nb_f_web_view, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // webviewElement is lateinit, so this throws if the view was never created.
        for (i in webviewElement.childCount - 1 downTo 0) {
            (webviewElement.getChildAt(i) as? WebView)?.let {
                webviewElement.removeView(it)
                it.destroy()
            }
        }
        webviewElement.destroy()

    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 307: storage permission request code
        if (requestCode == 307) {
            // An empty result means the request was cancelled, which is treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadFile(urlDownload, userAgentDownload, contentDispositionDownload, mimeTypeDownload)
            } else {
                showErrorMessage()
            }
        }
    }

    override fun onViewCreated(view: View, savedCullback: Bundle?) {
        initView(view)
        super.onViewCreated(view, savedCullback)
    }

    /**
     * Go back in the web view if it can, and report whether it went back.
     */
    fun webViewCanGoBack(): Boolean {
        // This checks first and only then moves back. false means the page that is showing has
        // no earlier history.
        if (webviewElement.canGoBack()) {
            webviewElement.goBack()
            return true
        }
        return false
    }

    interface FragmentCallback {
        /**
         * Function to launch a new webview fragment or a separate activity (external mode)
         */
        fun launchUrl(url: String)

        /**
         * Pop the current fragment. This is useful while downloading the file, after the start of
         * file download.
         */
        fun popCurrentFragment()
    }

    companion object {
        const val TAG = "NbWebViewFragment"

        /**
         * Prefixed with the package name so it can't clash with other argument keys.
         */
        const val URL_KEY = "tech.seltabex.nbhome.board.webview.URL_KEY"

        /**
         * Factory method to create new instance of this fragment using the provided parameters.
         */
        fun newInstance(url: String): NbWebViewFragment {
            val fragment = NbWebViewFragment()
            val args = Bundle()
            args.putString(URL_KEY, url)
            fragment.arguments = args
            return fragment
        }
    }



}
