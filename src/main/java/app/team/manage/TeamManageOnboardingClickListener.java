/*
 * Launches the onboarding flow from the team manage activity when clicked, passing the activity
 * and true to launchNbOnboadring.
 */
package app.team.manage;

import android.view.View;

import java.util.Objects;

import tech.seltabex.nbcommon.navigation.NbOnboardingNavigation2;
import tech.seltabex.nbcommon.ui.team.teamManageActivity.NbTeamManageActivity;

public final class TeamManageOnboardingClickListener implements View.OnClickListener {
    public final NbTeamManageActivity activity;

    @Override
    public final void onClick(View view) {
        NbTeamManageActivity activity = this.activity;
        // Throws NullPointerException here if the activity is null, so navigation is never called
        // without one.
        Objects.requireNonNull(activity);
        NbOnboardingNavigation2.INSTANCE.launchNbOnboadring(activity, true);
    }

    public TeamManageOnboardingClickListener(NbTeamManageActivity activity) {
        this.activity = activity;
    }


}
