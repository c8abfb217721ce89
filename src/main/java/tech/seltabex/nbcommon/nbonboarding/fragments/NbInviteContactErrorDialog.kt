/*
 * Shows an error dialog for contact invites. It inflates its own layout and, once the view exists,
 * binds the cancel button, logo, info text and continue button into lateinit fields. No listeners
 * or text are set here, so what the dialog shows comes from the layout and the views themselves.
 */
package tech.seltabex.nbcommon.nbonboarding.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.customui.NbButton

class NbInviteContactErrorDialog: DialogFragment() {
    /**
     * These fields stay unassigned until onViewCreated calls initViews, so reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var btnCancel: ImageButton
    lateinit var ivDialogLogo: ImageView
    lateinit var tvDialogInfo: TextView
    lateinit var btnContinue: NbButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.nb_d_invite_contact_error,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        btnCancel = view.findViewById(R.id.btn_cancel)
        ivDialogLogo = view.findViewById(R.id.iv_dialog_logo)
        tvDialogInfo = view.findViewById(R.id.tv_dialog_info)
        btnContinue = view.findViewById(R.id.btn_continue)
    }
}
