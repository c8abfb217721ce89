/*
 * Builds a vertical view that stacks a title, a message, an ok button and a cancel button, in that
 * order. Button clicks go to a single ConfirmationDialogCallback.
 */
package tech.seltabex.nbtraining.training.section

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Dialog content with a title, a message and two buttons. The buttons report to the listener.
 */
class ConfirmationDialog(context: Context, title: String, msg: String, ok: String, cancel: String) : LinearLayout(context) {

    interface ConfirmationDialogCallback {
        fun onCancel()
        fun onConfirm()
    }

    private var listener: ConfirmationDialogCallback? = null

    init {
        orientation = VERTICAL
        addView(TextView(context).apply { text = title })
        addView(TextView(context).apply { text = msg })
        // The listener is read at click time, so it can be set after construction. Until it is
        // set, clicks do nothing, and setting a new one replaces the old.
        addView(Button(context).apply { text = ok; setOnClickListener { listener?.onConfirm() } })
        addView(Button(context).apply { text = cancel; setOnClickListener { listener?.onCancel() } })
    }

    fun setOnDialogActionListener(listener: ConfirmationDialogCallback) {
        this.listener = listener
    }
}
