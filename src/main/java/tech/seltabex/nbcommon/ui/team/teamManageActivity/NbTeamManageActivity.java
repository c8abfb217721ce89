/*
 * Shows the user's communities in a vertical list and opens a detail screen for a chosen one.
 * onCreate builds the presenter before the views because the adapter is given the presenter's own
 * list. onResume registers the presenter on the event bus and requests the communities. When the
 * presenter's done handler calls responseHandler with TEAM_MANAGE_REQUEST, the adapter takes the
 * refreshed list and redraws. onPause unregisters, so presenter handlers do not run while the
 * screen is paused.
 */
package tech.seltabex.nbcommon.ui.team.teamManageActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.team.manage.TeamManageOnboardingClickListener;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.adapter.NbCommunityAdapter;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.listener.NbCommunityListener;
import tech.seltabex.nbcommon.ui.team.NbTeamDetailActivity;
import tech.seltabex.nbcommon.ui.team.NbTeamInterface;

public class NbTeamManageActivity extends NbAbstractActivity implements NbTeamInterface, NbCommunityListener {
    private NbTeamManagePresenter presenter;
    private NbCommunityAdapter communityListAdapter;
    private RecyclerView recyclerView;
    private View llCommunity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_manage_team);
        // initData must run first. initView calls presenter.getCommunities(), which would throw on
        // a null presenter, and the catch would then leave the list without an adapter.
        initData();
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.deregisterFromBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes before the fetch so that the presenter's @Subscribe handler is on the
        // bus when the done event for this request is posted.
        presenter.registerOnBus();
        presenter.fetchMyCommunities();
    }

    private void initData() {
        try {
            presenter = new NbTeamManagePresenter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            recyclerView = findViewById(R.id.rv_community);
            // The adapter starts with the presenter's list object, which stays empty until the
            // first fetch completes.
            communityListAdapter = new NbCommunityAdapter(this, presenter.getCommunities());
            recyclerView.setAdapter(communityListAdapter);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            llCommunity = findViewById(R.id.ll_create_community);
            llCommunity.setOnClickListener(new TeamManageOnboardingClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void preRequest(int requestCode) {

    }

    @Override
    public void postRequest(int requestCode) {

    }

    @Override
    public void responseHandler(int requestCode) {
        // Only the community-list request code triggers a redraw; any other code passed here is
        // ignored.
        if (requestCode == NbTeamInterface.TEAM_MANAGE_REQUEST) {
            communityListAdapter.setCommunityList(presenter.getCommunities());
            communityListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void errorHandler(int requestCode) {

    }

    @Override
    public void selectCommunity(long cid) {

    }


    @Override
    public void apiError(NbApiError error) {
        handleError(error);
    }

    @Override
    public void ApiErrorV2(NbApiCallFails apiCallFails) {
        NbCommonApp.INSTANCE.handleApiError(apiCallFails, this);
    }

    @Override
    public void showCommunityDetails(long cid, boolean fetchCommunity) {
        // When fetchCommunity is true, a select-community request for cid is posted first. The
        // detail screen gets cid under "COMMUNITY_ID" in both cases.
        if (fetchCommunity) {
            presenter.selectCommunity(cid);
        }

        Intent destination = new Intent(this, NbTeamDetailActivity.class);
        destination.putExtra("COMMUNITY_ID", cid);
        startActivity(destination);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is handled as back, and the superclass result is still returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
