/*
 * First page of the Vivo battery-optimization guide, listed first in the adapter's vivo page list.
 * It inflates its step layout and loads a remote image into the NbImageView with id image_step_1
 * through setCompleteUrl.
 */
package tech.seltabex.nbhome.board.locationtracking.inforgraphic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbhome.R

class NbDisableBatteryOptimizationVivoStep1 : Fragment() {

    private var imageView: NbImageView? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflates with a null root, so no parent applies the layout parameters of the root
        // element.
        val parentView =
                layoutInflater.inflate(R.layout.nb_d_disable_battery_optimization_vivo_step1,
                        null)
        imageView = parentView?.findViewById(R.id.image_step_1)
        imageView?.setCompleteUrl("https://res.cloudinary.com/example-cloud/image/upload/v1563172095/android_8_step_1_zyjfoc.webp")
        return parentView
    }
}
