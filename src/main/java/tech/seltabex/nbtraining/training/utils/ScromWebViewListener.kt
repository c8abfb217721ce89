/*
 * Bridges the SCORM 1.2 style LMS calls made by page script to an NbScromCallback. Reads and
 * writes go to getValue and setValue, a commit goes to saveProgress, and a finish goes to
 * finishScorm. The remaining calls do nothing or return fixed values.
 */
package tech.seltabex.nbtraining.training.utils

import android.webkit.JavascriptInterface
import java.util.regex.Pattern

class ScromWebViewListener(val callback: NbScromCallback) {

    @JavascriptInterface
    fun setter(event: String, value: Any?) {
    }

    @JavascriptInterface
    fun LMSInitialize(string: String): Boolean {
        return true
    }

    @JavascriptInterface
    fun LMSFinish(string: String) {
        callback.finishScorm()
    }

    @JavascriptInterface
    fun LMSGetValue(name: String?): String? {
        // A null name returns null without consulting the callback.
        return name?.let {
            callback.getValue(it)
        }
    }

    @JavascriptInterface
    fun LMSSetValue(name: String?, value: String?) {
        // A call with a null name or a null value stores nothing.
        if (name != null && value != null) {
            // Setting an interaction id bumps the stored interaction count
            if (Pattern.compile("cmi.interactions.[0-9]+.id").matcher(name).matches()) {
                try {
                    // A stored count of "2" becomes "3", and a missing count becomes "1". A
                    // non-numeric count makes parseInt throw, which leaves the count unchanged.
                    var interactionCount = callback.getValue("cmi.interactions._count")?.let { Integer.parseInt(it) } ?: 0
                    interactionCount = interactionCount + 1
                    callback.setValue("cmi.interactions._count", interactionCount.toString())
                } catch (ignored: Exception) {
                }
            }
            // The value is stored even if updating the count failed.
            callback.setValue(name, value)
        }
    }

    @JavascriptInterface
    fun LMSCommit(string: String): Boolean {
        // The commit always reports success once saveProgress returns.
        callback.saveProgress()
        return true
    }

    @JavascriptInterface
    fun LMSTerminate() {
    }

    @JavascriptInterface
    fun LMSGetDiagnostic(errorCode: String?): String {
        return "NA"
    }

    @JavascriptInterface
    fun LMSGetErrorString(errorCode: String?): String {
        return "NA"
    }

    @JavascriptInterface
    fun LMSGetLastError(): String {
        return "NA"
    }
}
