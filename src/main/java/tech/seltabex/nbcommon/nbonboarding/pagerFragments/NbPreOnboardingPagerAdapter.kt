/*
 * Supplies ViewPager2 with one onboarding page fragment per position, building each page from the
 * list entry at that position; getItemCount reports the size passed in rather than the list's
 * length.
 */
package tech.seltabex.nbcommon.nbonboarding.pagerFragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import tech.seltabex.nbcommon.nbonboarding.dataModel.PreOnBoardingScreensDataModel

class NbPreOnboardingPagerAdapter(fa: FragmentActivity, private val size: Int, private val list: ArrayList<PreOnBoardingScreensDataModel>) : FragmentStateAdapter(fa) {
    override fun getItemCount(): Int {
        return size
    }

    override fun createFragment(position: Int): Fragment {
        // Needs size to be no larger than list.size, because a position at or past the list's end
        // throws IndexOutOfBoundsException here.
        return NbPreOnboardingPagerFragment.newInstance(list[position])
    }
}
