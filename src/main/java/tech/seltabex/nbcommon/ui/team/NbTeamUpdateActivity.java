/*
 * Edit screen for an existing community's name and logo. It reuses the form of NbTeamEditActivity,
 * with the create button hidden and the update button shown. The update button is enabled only
 * while the typed name is valid. The first NbCommunity event is kept as the pre-edit baseline.
 * onResume repaints the form from the team state. When NbUpdateCommunityDone arrives, the screen
 * reports which fields changed and opens the home screen if navigation supplies an intent.
 */
package tech.seltabex.nbcommon.ui.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.squareup.otto.Subscribe;

import app.team.activities.TeamUpdateClickListener;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.analytics.NbCommonAnalytics;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbUpdateCommunityDone;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.navigation.NbHomeNavigation;

public class NbTeamUpdateActivity extends NbTeamEditActivity implements View.OnClickListener {

    /**
     * Fills the subtitle, the name field and the logo view from the given community.
     */
    private void updateView(NbCommunity community) {
        getSupportActionBar().setSubtitle(Html.fromHtml("<small>" + community.getDisplayName() + "</small>"));
        ciName.setText(community.getDisplayName());
        communityLogo.setUrlIdName(community.getLogoImageUrl(), community.getId(), community.getDisplayName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnCreate.setVisibility(View.GONE);
        btnUpdate.setVisibility(View.VISIBLE);

        // Relabels the keyboard's done action as "update" for the name field.
        ciName.setImeActionLabel(getString(R.string.action_update), EditorInfo.IME_ACTION_DONE);
        initListener();
    }

    private void initListener() {
        btnUpdate.setOnClickListener(new TeamUpdateClickListener(NbTeamUpdateActivity.this));
        ciName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-checks the name on every edit, so the update button tracks the current text.
                btnUpdate.setEnabled(validateName(editable.toString()));
            }
        });
    }

    /**
     * An empty name is always rejected. A changed logo accepts any non-empty name. Otherwise the
     * name must differ from the stored team name: with "Alpha" stored, "Alpha" is rejected and
     * "Alpha 2" is accepted.
     */
    private boolean validateName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        } else if (isLogoUpdated) {
            return true;
        } else {
            return !TextUtils.equals(name, NbCommonApp.INSTANCE.getTeamState().getTeam(this).getDisplayName());
        }
    }

    @Subscribe
    public void getCommunityDone(NbCommunity community) {
        // Only the first community is kept. Later events cannot overwrite the baseline that
        // analytics compares the updated community against.
        if (this.community != null) {
            return;
        }

        this.community = community;
        communityId = community.getId();
        updateView(community);
    }

    @Subscribe
    public void commuityUpdated(NbUpdateCommunityDone done) {
        analytics(done.getCommunity());
        // The home intent may be null, in which case nothing is started.
        Intent intent = NbHomeNavigation.INSTANCE.createHomeActivityIntent(this);
        if (intent != null) {
            startActivity(intent);
        }
    }


    @Subscribe
    public void getUser(NbUser user) {
    }

    @Override
    public void noInternet(boolean isHub) {
        super.noInternet(isHub);
    }

    @Override
    public void ApiErrorV2(NbApiCallFails event) {
        NbCommonApp.INSTANCE.handleApiError(event, this);
    }

    @Override
    @Subscribe
    public void apiError(NbApiError nbApiError) {
        handleError(nbApiError);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints from the team state's current community each time the screen returns,
        // independently of the bus baseline.
        updateView(NbCommonApp.INSTANCE.getTeamState().getCommunity(this));
    }

    private void analytics(NbCommunity community) {
        try {
            // Each flag is "Y" when the updated community's name or logo URL differs from the
            // baseline, and "N" otherwise. Any exception while comparing is printed and no event
            // is sent.
            String name = "N", image = "N";

            if (!community.getDisplayName().equals(this.community.getDisplayName())) {
                name = "Y";
            }

            if (!community.getLogoImageUrl().equals(this.community.getLogoImageUrl())) {
                image = "Y";
            }

            NbCommonAnalytics.INSTANCE.pushTeamUpdateEvent(name, image);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
