/*
 * Stores and reads one login key string in the private "Noticeboard" preferences file; both
 * functions must use the same file and key names to see each other's value.
 */
package tech.seltabex.nbtraining

import android.content.Context

object NbSharedPreferenceExtension {
    fun readLoginKey(context: Context): String? {
        val sharedPreferences = context.getSharedPreferences("Noticeboard", Context.MODE_PRIVATE)
        return sharedPreferences.getString("NB_LOGIN_KEY", null)
    }

    fun writeLoginKey(context: Context, loginKey: String) {
        val sharedPreferences = context.getSharedPreferences("Noticeboard", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("NB_LOGIN_KEY", loginKey)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a readLoginKey right after sees the new key.
        editor.apply()
    }
}
