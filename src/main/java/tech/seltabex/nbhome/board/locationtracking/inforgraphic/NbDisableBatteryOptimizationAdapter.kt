package tech.seltabex.nbhome.board.locationtracking.inforgraphic

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import androidx.fragment.app.FragmentPagerAdapter

/**
 * viewType is matched exactly against lowercase brand keys; any other value gives an adapter with
 * zero pages.
 */
class NbDisableBatteryOptimizationAdapter(val fm: FragmentManager,
                                          val viewType: String) : FragmentPagerAdapter(fm) {

    private val fragmentsVivo8 = listOf(
            // Initialize fragments to be placed in the ViewPager
            NbDisableBatteryOptimizationVivoStep1(),
            NbDisableBatteryOptimizationVivoStep2()
    )

    private val fragmentsRedmi9 = listOf(
            // Initialize fragments to be placed in the ViewPager
            NbDisableBatteryOptimizationXiaomiStep1(),
            NbDisableBatteryOptimizationXiaomiStep2(),
            NbDisableBatteryOptimizationXiaomiStep3(),
            NbDisableBatteryOptimizationXiaomiStep4()

    )

    private val fragments = when (viewType) {
        "xiaomi" -> fragmentsRedmi9
        "vivo" -> fragmentsVivo8
        else -> listOf<Fragment>()
    }

    /**
     * Number of items inside the adapter
     */
    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Return an instance of one of the [fragments] for its associated index.
     */
    override fun getItem(position: Int): Fragment {
        // position must lie in 0 until count; any other value throws IndexOutOfBoundsException.
        return fragments[position]
    }

    /**
     * Provide the new position of an item.
     */
    override fun getItemPosition(`object`: Any): Int {
        // Gives -1 when the fragment is not in the current list.
        return fragments.indexOf(`object` as Fragment)
    }

}
