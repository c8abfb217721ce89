/*
 * Navigation drawer handler for the blank home screen. The manage-team item starts
 * NbTeamManageActivity directly. The profile item asks NbProfileNavigation for an account intent
 * and starts it only when one is returned. Any other item does nothing.
 */
package app.home.navigation;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

import tech.seltabex.nbcommon.navigation.NbProfileNavigation;
import tech.seltabex.nbcommon.ui.team.teamManageActivity.NbTeamManageActivity;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.blankHomeActivity.NbBlankHomeActivity;

@SuppressWarnings({"UnknownNullness"})
public final class BlankHomeNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    public final NbBlankHomeActivity activity;

    @Override
    public final boolean onNavigationItemSelected(MenuItem option) {
        final Activity nbBlankHomeActivity = activity;
        int optionId = option.getItemId();
        if(optionId == R.id.nav_manage_team) {
            nbBlankHomeActivity.startActivity(new Intent(nbBlankHomeActivity, NbTeamManageActivity.class));
        } else if(optionId == R.id.nav_profile) {
            Intent accountIntent = NbProfileNavigation.INSTANCE.createUserAccountActivityIntent(nbBlankHomeActivity);
            // A null intent means no account screen opens and the tap is ignored.
            if(accountIntent != null) {
                nbBlankHomeActivity.startActivity(accountIntent);
            }
        }
        // Returning false tells the NavigationView not to show the tapped item as selected, and
        // this applies to every item, handled or not.
        return false;
    }

    public BlankHomeNavigationListener(NbBlankHomeActivity activity) {
        super();
        this.activity = activity;
    }
}
