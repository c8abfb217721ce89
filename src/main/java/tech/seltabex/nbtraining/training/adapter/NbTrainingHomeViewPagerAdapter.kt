/*
 * Supplies a pager with three fixed training tabs (pending, completed and expired, in that order),
 * built once when the adapter is constructed. Each page is labelled from titles using the same
 * index.
 */
package tech.seltabex.nbtraining.training.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import tech.seltabex.nbtraining.training.fragments.trainingCompleted.NbTrainingCompletedFragment
import tech.seltabex.nbtraining.training.fragments.trainingExpired.NbTrainingExpiredFragment
import tech.seltabex.nbtraining.training.fragments.trainingPending.NbTrainingPendingFragment

class NbTrainingHomeViewPagerAdapter(
        val fm: FragmentManager,
        var titles: List<String>
) : FragmentPagerAdapter(fm) {
    @Override
    override fun getCount(): Int {
        return fragments.size
    }

    @Override
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    @Override
    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    /**
     * Index 0 is pending, 1 is completed and 2 is expired. titles needs at least three entries in
     * this order, or getPageTitle throws for the missing position.
     */
    val fragments: List<Fragment> =
            listOf<Fragment>(
                    NbTrainingPendingFragment(),
                    NbTrainingCompletedFragment(),
                    NbTrainingExpiredFragment()
            )
}
