/*
 * Full-screen dialog fragment that pages through brand-specific battery-optimization steps. The
 * lowercased device brand chooses which pages NbDisableBatteryOptimizationAdapter supplies. A
 * TabLayout shows dot indicators bound to the ViewPager, and the call-to-action label switches
 * between next and finish as pages are selected.
 */
package tech.seltabex.nbhome.board.locationtracking.inforgraphic

import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import tech.seltabex.nbhome.R

/**
 * onContinue runs only when the button on the last page is tapped, after dismiss; the close button
 * dismisses without calling onContinue.
 */
class NbDisableBatteryOptimizationDialog(val onContinue: (() -> Unit) = {}) : DialogFragment() {

    private var closeButton: ImageView? = null
    private var ctaButton: Button? = null

    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        // Sizes the dialog window to match its parent in both directions each time the fragment
        // resumes.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val builder = AlertDialog.Builder(activity)
        val activityInflater = activity?.layoutInflater
        // Inflate and set the layout for the dialog
        val parentView = activityInflater?.inflate(R.layout.nb_d_disable_battery_optimization, container, false)
        closeButton = parentView?.findViewById(R.id.close_button)
        ctaButton = parentView?.findViewById(R.id.cta_button)
        // The adapter matches brands by exact lowercase string. For example, a Build.BRAND of
        // "Xiaomi" becomes "xiaomi" and gets four pages, while an unmatched brand gets none.
        val brandName = Build.BRAND.lowercase()
        // childFragmentManager is used because the pages are fragments nested inside this dialog
        // fragment.
        val adapter = NbDisableBatteryOptimizationAdapter(childFragmentManager, brandName)
        val viewPager: ViewPager? = parentView?.findViewById(R.id.fragments_viewpager)
        viewPager?.adapter = adapter

        val dots: TabLayout? = parentView?.findViewById(R.id.dots)
        // With autoRefresh true, the dots are rebuilt whenever the pager's adapter content
        // changes.
        dots?.setupWithViewPager(viewPager, true)

        closeButton?.setOnClickListener {
            dismiss()
        }

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // With four pages, selecting index 3 shows the finish label and indices 0 to 2
                // show next. The label is updated only in this callback, so its text before any
                // page selection comes from the layout.
                if (viewPager.currentItem == adapter.count - 1) {
                    ctaButton?.text = getString(R.string.action_finish)
                } else {
                    ctaButton?.text = getString(R.string.action_next)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        ctaButton?.setOnClickListener {
            // On the last page the dialog closes and then onContinue runs; otherwise the pager moves
            // forward by exactly one page.
            if (viewPager?.currentItem!! == adapter.count - 1) {
                dismiss()
                onContinue()
            } else {
                viewPager.currentItem = viewPager.currentItem + 1
            }
        }
        viewPager?.currentItem = 0
        builder.setView(parentView)
        builder.create()
        // The returned view is null only when the fragment has no activity, because the inflater
        // is taken from the activity.
        return parentView
    }


}
