/*
 * Activity with no layout that opens the system document picker for GIF files as soon as it is
 * created. It returns the chosen content uri to its caller in the extra "URI" with RESULT_OK.
 * Callers get the launch intent from getIntent and start it for a result. A cancelled or otherwise
 * non-OK pick finishes without setting a result, so the caller gets the default RESULT_CANCELED.
 */
package tech.seltabex.nbhome.notice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity

@Keep
public class NbGifPickActivity : AppCompatActivity() {
    private val GIF_SELECT_REQUEST_CODE = 100
    private val GIF_PERMISSION_REQUEST_CODE = 101

    private fun openPicGifIntent() {
        val intent = Intent()
        intent.type = "image/gif"
        intent.action = Intent.ACTION_OPEN_DOCUMENT
        // If no app can handle the picker intent, a toast is shown and the activity stays open.
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(Intent.createChooser(intent, "Select Gif"),
                GIF_SELECT_REQUEST_CODE)
        } else
            Toast.makeText(applicationContext,
                "No activity to handle this",
                Toast.LENGTH_LONG)
                .show()
    }

    public fun isGifImage(uri: Uri): Boolean {
        // An unknown type becomes an empty string, so the suffix check returns false.
        val mimeType: String = contentResolver.getType(uri) ?: ""
        return mimeType.endsWith("gif")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // An OK result for any other request code neither sets a result nor finishes.
            if (requestCode == GIF_SELECT_REQUEST_CODE) {
                val uri = data?.data
                uri?.let {
                    val sendIntent = Intent()
                    sendIntent.putExtra("URI", uri)
                    setResult(Activity.RESULT_OK, sendIntent)
                    finish()
                }
            }
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openPicGifIntent()
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, NbGifPickActivity::class.java)
        }
    }
}
