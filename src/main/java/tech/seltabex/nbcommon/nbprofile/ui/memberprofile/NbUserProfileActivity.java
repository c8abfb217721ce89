/*
 * Shows one team member's profile. onCreate inflates the layout, wires the views and the metadata
 * list, sets the toolbar as the action bar, creates the view model, and then copies the user id,
 * the team id and the viewer's admin flag from the launching Intent into it. Each onResume
 * observes the member data from the view model. updateUserMetadata then fills in the avatar, name
 * and contact line, lists metadata only for admins, and ends by hiding the progress bar and
 * setting visibility through alterContactVisibility.
 */
package tech.seltabex.nbcommon.nbprofile.ui.memberprofile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.ViewModelProvider;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbcommon.nbprofile.repository.models.NbTeamMemberR;
import tech.seltabex.nbcommon.nbprofile.repository.models.NbUserCommunityMetadataR;

public class NbUserProfileActivity extends NbAbstractActivity {

    /**
     * Same object as this; used as the lifecycle owner when observing and as the context when
     * building the metadata list.
     */
    public AppCompatActivity activity;
    public Toolbar toolbar;
    public NbImageView cimgAvatar;
    public TextView tvName;
    public TextView tvData;
    public RecyclerView rvMetadata;
    public NbUserMetadataRecyclerAdapter adapter;
    public ProgressBar progressBar;
    public View contentLayout;
    public NbUserProfileViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_user_profile);

        // initView runs first so the toolbar is already found when it becomes the action bar.
        initView();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        activity = this;
        // The view model must exist before initIntent writes the Intent values into it.
        viewModel = new ViewModelProvider(this).get(NbUserProfileViewModel.class);
        initIntent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves the same as the back button.
        onBackPressed();
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observation starts here rather than in onCreate, so it runs each time the screen returns
        // to the front.
        setData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView() {
        cimgAvatar = findViewById(R.id.cimg_avatar);
        tvName = findViewById(R.id.tv_name);
        tvData = findViewById(R.id.tv_data);
        toolbar = findViewById(R.id.toolbar);
        rvMetadata = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress);
        contentLayout = findViewById(R.id.content_layout);

        adapter = new NbUserMetadataRecyclerAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvMetadata.setLayoutManager(layoutManager);
        rvMetadata.setNestedScrollingEnabled(false);
        rvMetadata.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing USER_ID extra gives 0; a missing COMMUNITY_ID falls back to the team id
            // held in the app's team state.
            viewModel.setUserId(intent.getLongExtra("USER_ID", 0));
            // Contact details are shown only when the viewer's role in the current team is admin.
            viewModel.setShouldShowContact(NbCommonApp.INSTANCE.getTeamState().getTeam(this).getRole().isAdmin());
            viewModel.setTeamId(intent.getLongExtra("COMMUNITY_ID", NbCommonApp.INSTANCE.getTeamState().getTeamId(this)));
        }
    }

    private void setData() {
        viewModel.getMember(this).observe(activity, this::updateUserMetadata);
    }

    public void updateUserMetadata(DataWrapper<NbTeamMemberR> memberWrapper) {
        NbTeamMemberR member = memberWrapper.getData();

        // No member found: the content is hidden, and only the contact line's visibility is
        // applied.
        if (member == null) {
            alterContactVisibility(viewModel.getShouldShowContact(), false);
            return;
        }
        try {
            cimgAvatar.setUrlIdName(member.getAvatar(), member.getUserId(), member.getName());
            tvName.setText(member.getName());
            // Email is preferred; when the email is null or empty, the phone number is shown
            // instead.
            if (!TextUtils.isEmpty(member.getEmail())) {
                tvData.setText(member.getEmail());
            } else {
                tvData.setText(member.getPhone());
            }

            // Metadata is listed only for admins; for everyone else the content layout stays
            // hidden.
            if (NbCommonApp.INSTANCE.getTeamState().getTeam(this).getRole().isAdmin()) {
                ArrayList<NbUserCommunityMetadataR> metadataList = NbUserProfileHelper.INSTANCE.getMetadataArray(activity, member);

                // An empty metadata list hides the content layout, the same as in the non-admin
                // case.
                if (metadataList.size() > 0) {
                    adapter.setMetadataArrayList(metadataList);
                    adapter.notifyDataSetChanged();
                    alterContactVisibility(viewModel.getShouldShowContact(), true);
                } else {
                    alterContactVisibility(viewModel.getShouldShowContact(), false);
                }
            } else {
                alterContactVisibility(viewModel.getShouldShowContact(), false);
            }
        } catch (Exception e) {
            // Any error while filling the views is printed, and the rest of this update is
            // skipped.
            e.printStackTrace();
        }
    }

    private void alterContactVisibility(boolean shouldShowContact, boolean contentVisibility) {
        // INVISIBLE hides the contact text but keeps its space in the layout.
        if (!shouldShowContact) {
            tvData.setVisibility(View.INVISIBLE);
        } else {
            tvData.setVisibility(View.VISIBLE);
        }

        // Every call ends the loading state, whatever the two flags are.
        progressBar.setVisibility(View.GONE);
        if (contentVisibility) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @Subscribe
    public void apiError(NbApiError error) {

    }

    @Override
    public void ApiErrorV2(NbApiCallFails fails) {
        // Failed API calls go to the app-wide handler, with this screen as the context.
        NbCommonApp.INSTANCE.handleApiError(fails, this);
    }
}
