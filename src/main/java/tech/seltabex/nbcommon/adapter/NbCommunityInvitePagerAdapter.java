/*
 * Builds a two-page community invite pager with a Phone tab at position 0 and an Email tab at
 * position 1. Both pages come from the base getPhoneFragment, whose isEmail flag is false for the
 * first and true for the second.
 */
package tech.seltabex.nbcommon.adapter;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;

public class NbCommunityInvitePagerAdapter extends NbInvitePagerAdapter {

    public NbCommunityInvitePagerAdapter(FragmentManager fm, boolean isPermissionGranted, long boardId) {
        super(fm, true, isPermissionGranted, boardId);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return getPhoneFragment(false);
            case 1:
                return getPhoneFragment(true);
        }
        // Any position outside 0 and 1 falls back to the phone page, and getPageTitle falls back
        // to "Phone" the same way.
        return getPhoneFragment(false);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0: return "Phone";
            case 1: return "Email";
        }
        return "Phone";
    }
}
