/*
 * Runs the shared team form in create mode: the create button is shown, the update button is
 * hidden, and the name field's done action is tied to the create button. Clicks on create go to
 * TeamCreateClickListener. The NbNewCommunityDone reply opens NbTeamDetailActivity with IS_NEW set
 * and the new team's id, then closes this screen.
 */
package tech.seltabex.nbcommon.ui.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.squareup.otto.Subscribe;

import app.team.activities.CreateButtonUpdater;
import app.team.activities.TeamCreateClickListener;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.analytics.NbCommonAnalytics;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbNewCommunityDone;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.model.NbUser;

public class NbTeamCreateActivity extends NbTeamEditActivity {

    public NbUser user;

    @Override
    public void ApiErrorV2(NbApiCallFails callFails) {
        NbCommonApp.INSTANCE.handleApiError(callFails, this);
    }

    @Subscribe
    @Override
    public void apiError(NbApiError error){
        handleError(error);
    }

    @Subscribe
    public void communityCreated(NbNewCommunityDone event) {
        Intent intent = new Intent(this, NbTeamDetailActivity.class);
        intent.putExtra("IS_NEW", true);
        intent.putExtra("COMMUNITY_ID", event.getCommunity().getId());
        startActivity(intent);
        // Finishing means Back from the detail screen does not come back to this form; the
        // creation event is logged after that.
        finish();
        NbCommonAnalytics.INSTANCE.pushNewTeamCreatedEvent();
    }

    @Subscribe
    public void getUser(NbUser user) {
        this.user = user;
    }

    @Override
    public void noInternet(boolean nw) {
        super.noInternet(nw);
        // The create button is enabled only while the network flag passed in is true.
        btnCreate.setEnabled(nw);
    }

    @Override
    public void onBackPressed() {
        // On leaving, logs a create-team event tagged Phone when the user has a non-empty phone
        // string, and Email otherwise; logging errors are printed and ignored.
        super.onBackPressed();
        try {
            if (user != null) {
                String connOn = "Email";
                if (user.getPhoneStr() != null && !user.getPhoneStr().isEmpty()) {
                    connOn = "Phone";
                }
                NbCommonAnalytics.INSTANCE.pushCreateTeamEvent(connOn,
                        user.getIdentityEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnCreate.setVisibility(View.VISIBLE);
        btnUpdate.setVisibility(View.GONE);
        ciName.setSubmit(btnCreate);
        // The done key is labelled with the create action text and uses IME_ACTION_DONE.
        ciName.setImeActionLabel(getResources().getString(R.string.action_create), EditorInfo.IME_ACTION_DONE);
        btnCreate.setOnClickListener(new TeamCreateClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        user = NbCommonApp.INSTANCE.getUserState().getUser();
         // Posted to the handler of the main looper, so CreateButtonUpdater runs after the current
         // resume work has finished.
         new Handler().post(new CreateButtonUpdater(this));
    }
}
