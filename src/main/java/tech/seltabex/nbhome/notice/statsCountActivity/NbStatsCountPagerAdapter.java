/*
 * Builds the stats screen's tab titles from the stats type and creates one NbStatsFragment per
 * tab. Each fragment receives its tab title together with the poll id and quiz answer. Live
 * fragments are cached by position from instantiateItem until destroyItem, so
 * getRegisteredFragment can reach a page that is on screen. A type that matches no context yields
 * no tabs and an empty pager.
 */
package tech.seltabex.nbhome.notice.statsCountActivity;

import static tech.seltabex.nbhome.notice.statsCountActivity.NbStatsCountActivity.*;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class NbStatsCountPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> titles = new ArrayList<String>();
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private long pollId;
    private String quizAnswer;
    public NbStatsCountPagerAdapter(FragmentManager fm, String type, long pollId, String quizAnswer) {
        super(fm);
        // Matching ignores case, so "poll" yields the Voted and Not Voted tabs. An unmatched type
        // leaves titles empty, and getCount returns 0.
        if (type.equalsIgnoreCase(STATS_COUNT_CONTEXT_NOTICE)) {
            titles.add(STATS_COUNT_CONTEXT_NOTICE_READ);
            titles.add(STATS_COUNT_CONTEXT_NOTICE_UNREAD);
            titles.add(STATS_COUNT_CONTEXT_NOTICE_LIKES);
        } else if (type.equalsIgnoreCase(STATS_COUNT_CONTEXT_POLL)) {
            titles.add(STATS_COUNT_CONTEXT_POLL_VOTED);
            titles.add(STATS_COUNT_CONTEXT_POLL_NOT_VOTED);
        } else if (type.equalsIgnoreCase(STATS_COUNT_CONTEXT_QUIZ)) {
            titles.add(STATS_COUNT_CONTEXT_QUIZ_CORRECT);
            titles.add(STATS_COUNT_CONTEXT_QUIZ_INCORRECT);
            titles.add(STATS_COUNT_CONTEXT_QUIZ_NOT_SEEN);
        } else if (type.equalsIgnoreCase(STATS_COUNT_CONTEXT_OPTION)) {
            titles.add(STATS_COUNT_CONTEXT_POLL_VOTED);
        } else if (type.equalsIgnoreCase(STATS_COUNT_CONTEXT_ACK)) {
            titles.add(STATS_COUNT_CONTEXT_ACK_DONE);
            titles.add(STATS_COUNT_CONTEXT_ACK_NOT_DONE);
        }
        registeredFragments = new SparseArray<>();
        this.pollId = pollId;
        this.quizAnswer = quizAnswer;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cache entry is removed before the state adapter destroys the page, so
        // getRegisteredFragment returns null for destroyed positions.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The first argument is always 0; only the title, pollId and quizAnswer vary between tabs.
        return NbStatsFragment.newInstance(0, titles.get(position), pollId, quizAnswer);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public Fragment getRegisteredFragment(int position) {
        // This returns null for any position that is not currently instantiated.
        return registeredFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached fragment is returned without calling the superclass. The cast below holds
        // because getItem only ever creates NbStatsFragment instances.
        if (registeredFragments.get(position) != null) {
            return registeredFragments.get(position);
        }
        NbStatsFragment page = (NbStatsFragment) super.instantiateItem(container, position);
        registeredFragments.put(position, page);
        return page;
    }
}
