/*
 * First of the four Xiaomi battery-optimization pages, chosen by the adapter when the brand is
 * "xiaomi". It inflates its step layout and loads a remote image into the NbImageView with id
 * image_step_1.
 */
package tech.seltabex.nbhome.board.locationtracking.inforgraphic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbhome.R

class NbDisableBatteryOptimizationXiaomiStep1 : Fragment() {

    private var imageView: NbImageView? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Uses the inflater passed to onCreateView, with no root view attached.
        val parentView = inflater.inflate(R.layout.nb_d_disable_battery_optimization_xiaomi_step1,
                null)
        imageView = parentView?.findViewById(R.id.image_step_1)
        imageView?.setCompleteUrl("https://res.cloudinary.com/example-cloud/image/upload/v1563339249/android_9_step_1_qsgzci.webp")
        return parentView
    }

}
