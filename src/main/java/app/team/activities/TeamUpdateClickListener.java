/*
 * When the update button is clicked, posts an NbUpdateCommunityInit on the activity's bus for its
 * communityId, with the trimmed name and the logo id.
 */
package app.team.activities;

import android.view.View;
import android.widget.Toast;

import tech.seltabex.nbcommon.events.init.NbUpdateCommunityInit;
import tech.seltabex.nbcommon.ui.team.NbTeamUpdateActivity;

public final class TeamUpdateClickListener implements View.OnClickListener {
    public final NbTeamUpdateActivity activity;

    @Override
    public final void onClick(View view) {
        NbTeamUpdateActivity activity = this.activity;
        // An offline click shows a short "No Internet" toast. An online click with an invalid name
        // does nothing, so only connectivity gets user feedback here.
        if (activity.isConnected) {
            if (activity.ciName.isValid()) {
                // Surrounding spaces are dropped, so "  Crew " is sent as "Crew".
                String name = activity.ciName.getText().toString().trim();
                String logoId = activity.communityLogo.getCloudinaryId();
                NbUpdateCommunityInit init = new NbUpdateCommunityInit(activity.communityId, name, logoId);
                activity.getBus().post(init);
            }
        } else {
            Toast.makeText(activity.getApplicationContext(),  "No Internet",  Toast.LENGTH_SHORT).show();
        }

    }

    public TeamUpdateClickListener(NbTeamUpdateActivity activity) {
        this.activity = activity;
    }
}
