/*
 * Base invite pager that holds the community flag, the contact permission state and an id fixed at
 * construction. Subclasses choose the pages, and getPhoneFragment builds each contact page from
 * these three values.
 */
package tech.seltabex.nbcommon.adapter;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import tech.seltabex.nbcommon.ui.NbContactPermissionFragment;
import tech.seltabex.nbcommon.ui.team.teaminviteactivity.NbPhoneContactFragment;

public abstract class NbInvitePagerAdapter extends FragmentStatePagerAdapter {

    private final boolean isCommunity;
    private final boolean permissionGranted;
    private final long id;

    public NbInvitePagerAdapter(FragmentManager fm, boolean isCommunity, boolean isPermissionGranted, long id) {
        super(fm);
        this.isCommunity = isCommunity;
        this.permissionGranted =isPermissionGranted;
        this.id = id;
    }

    /**
     * Creates a fresh fragment on each call. The permission value is final, so an adapter made
     * before permission was granted keeps returning the permission fragment until a new adapter is
     * built.
     */
    public Fragment getPhoneFragment(boolean isEmail) {
        if (permissionGranted) {
            return NbPhoneContactFragment.getInstance(isEmail, isCommunity, id);
        } else {
            return new NbContactPermissionFragment();
        }
    }

}
