/*
 * Starts community creation on click by posting an NbNewCommunityInit on the activity's bus,
 * carrying the trimmed name and the logo's id.
 */
package app.team.activities;

import android.view.View;

import tech.seltabex.nbcommon.events.init.NbNewCommunityInit;
import tech.seltabex.nbcommon.ui.team.NbTeamCreateActivity;

    public final class TeamCreateClickListener implements View.OnClickListener {

        public final NbTeamCreateActivity activity;

        @Override
        public final void onClick(View view) {
            NbTeamCreateActivity activity = this.activity;

            // Both connectivity and a valid name are required. If either check fails, the click
            // does nothing and shows no message, unlike the update screen.
            if (activity.isConnected && activity.ciName.isValid()) {
                String ciNameText = activity.ciName.getText().toString().trim();
                String logoId = activity.communityLogo.getCloudinaryId();
                NbNewCommunityInit init = new NbNewCommunityInit(ciNameText, logoId);
                activity.getBus().post(init);
            }
        }

        public TeamCreateClickListener(NbTeamCreateActivity activity) {
            this.activity = activity;
        }

    }
