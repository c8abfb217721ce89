/*
 * Shows a list dialog with one copy action that puts a comment string on the system clipboard. The
 * string goes in through newInstance as a fragment argument. onCreate reads it back into a field,
 * and onCreateDialog then builds the dialog that uses it.
 */
package tech.seltabex.nbcommon.welcomenotice.fragments

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.R

class NbCommentDialog : DialogFragment() {

    /**
     * Stays empty when there is no arguments bundle or the key is missing, and then an empty
     * string is copied.
     */
    private var comment: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {bundle ->
            comment = bundle.getString(COMMENT_KEY,"")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val options = arrayOf<CharSequence>(
            getString(R.string.action_copy_text)
        )
        val listener : DialogInterface.OnClickListener = object : DialogInterface.OnClickListener {

            override fun onClick(dialogInterface: DialogInterface?, option: Int) {
                // Index 0 is the copy entry, the only item in options, and the listener ignores
                // any other index.
                if (option == 0) {
                    val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The label "comment" only describes the clip; the copied text is the comment
                    // field.
                    val clip = ClipData.newPlainText("comment", comment)
                    clipboard.setPrimaryClip(clip)
                    NbHelper.showToast("Copied successfully")
                }
            }
        }
        builder.setItems(options,listener)

        return builder.create()
    }


    companion object{
        const val COMMENT_KEY = "tech.seltabex.nbwelcomenoticemodule.fragments.COMMENT_KEY"

        /**
         * Keeping the text in arguments lets the fragment framework recreate the dialog with the
         * same comment after a configuration change.
         */
        fun newInstance(comment : String): NbCommentDialog {

            val bundle = Bundle().apply {
                putString(
                    COMMENT_KEY,
                    comment
                )
            }

            return NbCommentDialog().apply {
                arguments = bundle
            }
        }

    /** Tag for [NbCommentDialog] */
    const val TAG: String = "tech.seltabex.nbcommon.welcomenotice.NbCommentDialog"
}
}
