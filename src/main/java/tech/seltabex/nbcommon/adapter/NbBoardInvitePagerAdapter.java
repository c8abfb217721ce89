/*
 * Supplies a single-page invite pager whose only page is a new team contact fragment titled
 * "Team", passing false as the community flag to the shared invite pager base.
 */
package tech.seltabex.nbcommon.adapter;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;

import tech.seltabex.nbcommon.ui.NbTeamContactFragment;

public class NbBoardInvitePagerAdapter extends NbInvitePagerAdapter {

    public NbBoardInvitePagerAdapter(FragmentManager fm, boolean isPermissionGranted, long boardId) {
        super(fm, false, isPermissionGranted, boardId);
    }

    @Override
    public Fragment getItem(int position) {
        return new NbTeamContactFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Team";
    }
}
