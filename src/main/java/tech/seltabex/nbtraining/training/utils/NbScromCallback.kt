/*
 * Storage and lifecycle hooks that ScromWebViewListener forwards page calls to.
 */
package tech.seltabex.nbtraining.training.utils

interface NbScromCallback {
    fun saveProgress()
    fun finishScorm()
    fun setValue(key: String, value: String)
    fun getValue(key: String): String?
}
