package tech.seltabex.nbhome.board.locationtracking.inforgraphic

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import tech.seltabex.nbhome.R

/**
 * Single-screen dialog: the call-to-action dismisses and then runs onContinue, while the close button only
 * dismisses.
 */
class NbDisableBatteryOptimizationStart(val onContinue: (() -> Unit) = {}) : DialogFragment() {

    private var closeButton: ImageView? = null
    private var ctaButton: Button? = null

    override fun onResume() {
        super.onResume()
        // Repeated on every resume so the dialog window fills the whole screen.
        val window = dialog?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val builder = AlertDialog.Builder(activity)
        val activityInflater = activity?.layoutInflater
        // Inflate and set the layout for the dialog
        val parentView = activityInflater?.inflate(R.layout.nb_d_disable_battery_optimization_start, container, false)
        closeButton = parentView?.findViewById(R.id.close_button)
        ctaButton = parentView?.findViewById(R.id.cta_button)

        closeButton?.setOnClickListener {
            dismiss()
        }
        ctaButton?.setOnClickListener {
            // Dismissed before onContinue runs, so this dialog is already closing when onContinue starts.
            dismiss()
            onContinue()
        }
        builder.setView(parentView)
        builder.create()
        return parentView
    }

}
