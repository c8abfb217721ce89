/*
 * Translucent full-screen dialog that offers to open the system screen where the user grants this
 * app permission to draw over other apps. onCreate sets the layout, finds the close and allow
 * buttons and wires them. Allow starts the overlay settings screen with requestCode, so the host
 * activity can match the result when it returns, and both buttons dismiss the dialog.
 */
package tech.seltabex.nbhome.notice.widgets

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Window
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import tech.seltabex.nbhome.R

class NbOverlayPermissionDialog(
    val activity: AppCompatActivity,
    val requestCode:Int
) : Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {

    var closeButton: ImageView? = null
    var allowButton: Button? = null

    private fun dismissDialog() {
        this.dismiss()
    }

    private fun  launchSettingActivity() {
        // The package: uri makes Settings open this app's own entry instead of the full app list.
        val myIntent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}"))
        activity.startActivityForResult(myIntent, requestCode)
    }
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.nb_d_permission_overlay)
        closeButton = findViewById(R.id.iv_close)
        allowButton = findViewById(R.id.btn_allow)
        setListener()
    }

    fun setListener() {
        closeButton?.setOnClickListener {
            dismissDialog()
        }
        allowButton?.setOnClickListener {
            launchSettingActivity()
            dismissDialog()
        }
    }
}
