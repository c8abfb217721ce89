/*
 * Supplies the board's checklist list fragments to a ViewPager, one page per title; with the
 * single title New there is one page, built with the pending flag set to true. Fragments are
 * cached by position from instantiateItem until destroyItem, so getRegisteredFragment can return
 * the live instance for a page.
 */
package tech.seltabex.nbhome.board.reportActivity;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter for the checklist fragments of a board.
 * Title is Only New, As this Activity shows only New Tasks.
 *
 */
public class NbReportChecklistPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds only the fragments that are currently instantiated, keyed by page position.
     */
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private ArrayList<String> titles;
    private long boardId;
    private long commId;

    public NbReportChecklistPagerAdapter(FragmentManager fm, long boardId, long commId) {
        super(fm);
        titles = new ArrayList<>();
        titles.add("New");
        this.boardId = boardId;
        this.commId = commId;
        this.registeredFragments = new SparseArray<>();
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
        // A title other than New would build a non-pending fragment for section 1.
        if (titles.get(position).equalsIgnoreCase("New")) {
            return NbReportChecklistFragment.newInstance(0, boardId, commId, true);
        } else {
            return NbReportChecklistFragment.newInstance(1, boardId, commId, false);
        }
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
        // A cached fragment is returned without calling the base adapter, so a position keeps the
        // same instance until destroyItem removes it.
        if (registeredFragments.get(position) != null) {
            return registeredFragments.get(position);
        }
        NbReportChecklistFragment fragment =
                (NbReportChecklistFragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }
}
