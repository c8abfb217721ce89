/*
 * Builds the third step page the same way as step 2, from its own layout, image id and fixed image
 * address.
 */
package tech.seltabex.nbhome.board.locationtracking.inforgraphic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbhome.R

class NbDisableBatteryOptimizationXiaomiStep3 : Fragment() {

    private var imageView: NbImageView? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the container's layout params don't apply to the root; the
        // fragment adds the view to the container later.
        val parentView = inflater.inflate(R.layout.nb_d_disable_battery_optimization_xiaomi_step3,
                null)
        // If image_step_3 is missing this stays null and no address is set.
        imageView = parentView?.findViewById(R.id.image_step_3)
        imageView?.setCompleteUrl("https://res.cloudinary.com/example-cloud/image/upload/android_9_step_3.webp")
        return parentView
    }

}
