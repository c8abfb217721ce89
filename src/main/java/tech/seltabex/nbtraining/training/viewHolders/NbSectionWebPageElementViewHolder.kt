/*
 * Shows a web page element in a WebView, loading the element's data as a URL with JavaScript, DOM
 * storage and a wide viewport enabled. The settings are applied before loadUrl so the first load
 * uses them. A WebViewClient hides the progress bar when the page finishes. It then exposes a
 * Kotlin object to the page as JS_OBJECT and runs scripts that tie page clicks to that object.
 */
package tech.seltabex.nbtraining.training.viewHolders

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import tech.seltabex.nbcommon.model.training.elements.NbSectionWebPageElement
import tech.seltabex.nbcommon.model.widget.NbWidgetElement
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.training.adapter.NbSectionWidgetAdapter

/*
* NbSectionWebPageElementViewHolder is the view holder for webpage component
*
*/

class NbSectionWebPageElementViewHolder(itemView: View) : NbSectionBaseViewHolder(itemView) {

    var webviewElement: WebView = itemView.findViewById(R.id.webview_element)
    private var progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)

    override fun bindHolder(
        element: NbWidgetElement,
        callback: NbSectionWidgetAdapter.SectionWidgetAdapterCallback
    ) {
        if (element is NbSectionWebPageElement) {
            webviewElement.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    progressBar.visibility = View.GONE
                    webviewElement.addJavascriptInterface(JavascriptInterface(), "JS_OBJECT");
                    // Defines window.androidObj as a function that, when called, sets a global
                    // textToAndroid forwarding its message to JS_OBJECT.clickListener.
                    webviewElement.evaluateJavascript("javascript:window.androidObj = function AndroidClass(){textToAndroid = function(message) { JS_OBJECT.clickListener(message) } };", null)
                    webviewElement.evaluateJavascript(
                        "javascript:window.addEventListener(\"click\", function() {" +
                                "window.androidObj.clickListener(input.value);});", null)
                }

                override fun onLoadResource(view: WebView, url: String) {

                }
            }

            webviewElement.settings.javaScriptEnabled = true
            webviewElement.settings.loadWithOverviewMode = true
            webviewElement.settings.useWideViewPort = true
            webviewElement.settings.domStorageEnabled = true
            // The element's data string is passed unchanged as the URL to load.
            webviewElement.loadUrl(element.data)
        }
    }

    inner class JavascriptInterface() {

        /**
         * The annotation is what lets page scripts call this method through the JS_OBJECT bridge.
         */
        @android.webkit.JavascriptInterface
        fun clickListener(fromWeb: Any) {
        }
    }

    override fun initViews(itemView: View) {

    }
}
