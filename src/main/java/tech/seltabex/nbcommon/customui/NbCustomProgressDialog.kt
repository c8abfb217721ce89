/*
 * Builds a full-screen loading dialog that shows the given message and cannot be cancelled by the
 * user. It is returned unshown, so the caller must show it and later dismiss it.
 */
package tech.seltabex.nbcommon.customui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.TextView
import tech.seltabex.nbcommon.R

class NbCustomProgressDialog {
    companion object {
        fun progressDialog(context: Context, msg: String): Dialog {
            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            val linearLayout =
                LayoutInflater.from(context).inflate(R.layout.nb_progress_dialog, null)
            val loadingText = linearLayout.findViewById<TextView>(R.id.tv_msg)
            loadingText.text = msg
            dialog.setContentView(linearLayout)
            dialog.setCancelable(false)
            // Replaces the theme's black window background so that only the inflated layout is
            // visible.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            return dialog
        }
    }
}
