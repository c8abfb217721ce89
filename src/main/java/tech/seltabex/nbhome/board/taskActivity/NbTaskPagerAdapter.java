/*
 * Supplies the two pages of the task screen, pending and completed, each an NbTaskFragment built
 * with the board and community ids. It also keeps the fragment currently attached at each
 * position, so callers can reach it through getRegisteredFragment. Entries are added in
 * instantiateItem and dropped in destroyItem.
 */
package tech.seltabex.nbhome.board.taskActivity;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class NbTaskPagerAdapter extends FragmentPagerAdapter {

    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    private ArrayList<String> titles = new ArrayList<>();
    private long boardId;
    private long commId;

    public NbTaskPagerAdapter(FragmentManager fragmentManager, long boardId, long commId) {
        super(fragmentManager);
        titles.add("Pending");
        titles.add("Completed");
        this.boardId = boardId;
        this.commId = commId;
        this.registeredFragments = new SparseArray<Fragment>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The page kind is chosen by title. "Pending" gives index 0 with isPending true, and any
        // other title gives index 1 with isPending false.
        return (titles.get(position).equalsIgnoreCase("Pending")) ? NbTaskFragment.newInstance(0, boardId, commId, true) : NbTaskFragment.newInstance(1, boardId, commId, false);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment already kept for this position is returned without asking the superclass.
        if (registeredFragments.get(position) != null) {
            return registeredFragments.get(position);
        }
        // The cast holds because getItem only creates NbTaskFragment instances.
        NbTaskFragment fragment = (NbTaskFragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }
}
