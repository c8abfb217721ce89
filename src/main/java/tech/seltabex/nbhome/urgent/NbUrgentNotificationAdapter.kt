/*
 * Pages through a fixed list of urgent notices, one fragment for each notice, built from that
 * notice's id.
 */
package tech.seltabex.nbhome.urgent

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import androidx.fragment.app.FragmentStatePagerAdapter

import tech.seltabex.nbcommon.model.NbNotice

@Keep
class NbUrgentNotificationAdapter constructor(val fm: FragmentManager, val list: List<NbNotice>) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int = list.size

    /**
     * The pager calls this when it needs a page. Position is an index into the list, and only the
     * id is passed on to the fragment.
     */
    override fun getItem(position: Int): Fragment {
        val notice: NbNotice = list.get(position)
        val id = notice.id
        return NbUrgentNotificationFragment.getInstance(id)
    }

}
