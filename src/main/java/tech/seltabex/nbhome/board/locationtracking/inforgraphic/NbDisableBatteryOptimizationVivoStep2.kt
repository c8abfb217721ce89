/*
 * Second page of the Vivo battery-optimization guide, which follows Step1 in the adapter's vivo
 * list. It inflates its own step layout and loads a remote image into the NbImageView with id
 * image_step_2.
 */
package tech.seltabex.nbhome.board.locationtracking.inforgraphic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbhome.R

class NbDisableBatteryOptimizationVivoStep2 : Fragment() {

    private var imageView: NbImageView? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The result of the base Fragment call is ignored; the view returned below is the one
        // inflated here.
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates with a null root, so the ViewPager is what lays out the page.
        val parentView =
                layoutInflater?.inflate(R.layout.nb_d_disable_battery_optimization_vivo_step2,
                        null)
        imageView = parentView?.findViewById(R.id.image_step_2)
        imageView?.setCompleteUrl("https://res.cloudinary.com/example-cloud/image/upload/v1563180441/android_8_step_2_o43wgx.webp")
        return parentView
    }

}
