/*
 * Shows one team's details and the actions that the user's role allows: directory, invite,
 * board-creation restriction, edit, leave or deactivate. onCreate reads COMMUNITY_ID and IS_NEW
 * and draws from the team state. onResume posts NbGetCommunityInit, and then either a matching
 * NbCommunity event or NbCommunityDone, which reloads the team from NbCommonDao, redraws the
 * screen through updateView. Leave and deactivate go through NbDecisionDialog, whose
 * positiveAction posts the matching init event; their Done replies restart home as a fresh task.
 * IS_NEW marks a team that was just created: it shows Next instead of deactivate.
 */
package tech.seltabex.nbcommon.ui.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NBConstants;
import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbBusProvider;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.analytics.NbCommonAnalytics;
import tech.seltabex.nbcommon.customui.NbDecisionDialog;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NBLeaveTeamDone;
import tech.seltabex.nbcommon.events.done.NbCommunityDone;
import tech.seltabex.nbcommon.events.done.NbDeactivateCommunityDone;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.events.init.NbDeactivateCommunityInit;
import tech.seltabex.nbcommon.events.init.NbGetCommunityInit;
import tech.seltabex.nbcommon.events.init.NbLeaveTeamInit;
import tech.seltabex.nbcommon.listener.NbDecisionListener;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.navigation.NbHomeNavigation;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbcommon.ui.team.teaminviteactivity.NbTeamInviteActivity;

public class NbTeamDetailActivity extends NbAbstractActivity implements
        NbDecisionListener, View.OnClickListener {

    public TextView communityName;
    public NbImageView communityLogo;
    public TextView createdBy;
    public TextView tvDirectory;
    public View tvInvite;
    /**
     * Id of the team shown, taken from COMMUNITY_ID; getTeam ignores NbCommunity events for any
     * other id.
     */
    private long communityId = 0;
    public View btnNext;
    /**
     * True when opened right after creation; it keeps deactivate hidden even for admins.
     */
    private boolean isNew;
    public View flRestrictBoardCreation;
    public TextView tvRestrictBoardCreation;
    public View tvDeactivate;
    public View tvLeave;
    public Toolbar toolbar;
    public View mainLayout;
    public ProgressBar progressBar;

    /**
     * Set to an empty dialog in onCreate so that the isAdded checks in onClick have an instance to
     * test; each dialog shown replaces it.
     */
    private NbDecisionDialog dialog;

    private Bus bus;

    /**
     * Set by updateView, true only for admins, and read when the options menu is rebuilt.
     */
    private boolean showTeamEdit = false;
    public View flDirectory;

    @Override
    public void ApiErrorV2(NbApiCallFails callFails) {
        NbCommonApp.INSTANCE.handleApiError(callFails, this);
    }

    @Subscribe
    @Override
    public void apiError(NbApiError error){
        super.handleError(error);
    }

    @Subscribe
    public void getUser(NbUser user){

    }

    @Subscribe
    public void communityDone(NbCommunityDone event) {
        // Ignores the event's contents and reads the team back from NbCommonDao by communityId.
        if (event != null) {
            NbCommunity community = NbCommonDao.getCommunity(this, communityId);
            updateView(community);
        }
    }

    @Subscribe
    public void deactivateDone(NbDeactivateCommunityDone event) {
        Intent intent = NbHomeNavigation.INSTANCE.createHomeActivityIntent(this);
        if (intent != null) {
            // Clearing the task means Back cannot return to the deactivated team; if navigation
            // returns no intent, this screen stays open.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public Bus getBus() {
        // The bus is fetched lazily from NbBusProvider on first use and then reused.
        if (bus == null) {
            bus = NbBusProvider.getInstance();
        }
        return bus;
    }

    @Subscribe
    public void getTeam(NbCommunity community) {
        // Events for other teams are dropped; for example, an update for team 42 changes nothing
        // while team 7 is shown.
        if (communityId == community.getId()) {
            updateView(community);
        }
    }

    @Subscribe
    public void leaveDone(NBLeaveTeamDone event) {
        Intent intent = NbHomeNavigation.INSTANCE.createHomeActivityIntent(this);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each branch passes communityId to the screen it opens; Next, which only new teams show,
        // goes home as a fresh task.
        int id = v.getId();
        if (id == R.id.tv_directory) {
            Intent intent = new Intent(this, NbTeamMemberActivity.class);
            intent.putExtra("COMMUNITY_ID", communityId);
            startActivity(intent);
            NbCommonAnalytics.INSTANCE.pushViewTeamDirEvent("TeamDetail");
        } else if (id == R.id.tv_invite) {
            Intent intent = new Intent(this, NbTeamInviteActivity.class);
            intent.putExtra("COMMUNITY_ID", communityId);
            startActivity(intent);
        } else if (id == R.id.fl_restrict_board_creation) {
            Intent intent = new Intent(this, NbTeamRestrictBoardCreateActivity.class);
            intent.putExtra("COMMUNITY_ID", communityId);
            startActivity(intent);
        } else if (id == R.id.btn_next) {
            Intent intent = NbHomeNavigation.INSTANCE.createHomeActivityIntent(this);
            if (intent != null) {
                intent.putExtra("COMMUNITY_ID", communityId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } else if (id == R.id.tv_deactivate) {
            // While a dialog is showing, no second one opens; the leave dialog also receives the
            // team name for its text.
            if (dialog.isAdded()) return;
            dialog = NbDecisionDialog.newInstance(NbDecisionDialog.DecisionType.team_delete, null, communityId);

            dialog.show(getSupportFragmentManager(), "DEACTIVATE_DIALOG");
        } else if (id == R.id.tv_leave) {
            String name = communityName.getText().toString();
            if (dialog.isAdded()) return;
            dialog = NbDecisionDialog.newInstance(NbDecisionDialog.DecisionType.team_leave, name, communityId);

            dialog.show(getSupportFragmentManager(), "LEAVE_DIALOG");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_community_detail);
        initView();
        Intent intent = getIntent();
        communityId = intent.getLongExtra("COMMUNITY_ID", 0);
        isNew = intent.getBooleanExtra("IS_NEW", false);
        // These visibilities are provisional, because updateView resets deactivate by role each
        // time it draws.
        if (isNew) {
            tvDeactivate.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
        } else {
            tvDeactivate.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        dialog = new NbDecisionDialog();

        NbCommonApp app = NbCommonApp.INSTANCE;
        // Draws at once from the team held in team state, but only if its id matches communityId.
        NbCommunity community = app.getTeamState().getCommunity(this);
        getTeam(community);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit item is inflated only when the last updateView found an admin role.
        if (showTeamEdit) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.nb_solo_edit, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         int id = item.getItemId();
        if (id == R.id.edit) {
            editCommunity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void editCommunity() {
        Intent intent = new Intent(this, NbTeamUpdateActivity.class);
        intent.putExtra("COMMUNITY_ID", communityId);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (toolbar != null) {
            // Clears the toolbar menu before asking for fresh team data; updateView rebuilds it
            // through invalidateOptionsMenu.
            toolbar.getMenu().clear();
        }
        getBus().post(new NbGetCommunityInit());
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    public void positiveAction(long objectId) {
        // The dialog's confirmation is matched by which action is visible: deactivate, shown only
        // to admins of a team that is not new, takes priority, and leave, shown only to members,
        // comes next. objectId is the communityId that was given to the dialog.
        if (tvDeactivate.getVisibility() == View.VISIBLE) {
            getBus().post(new NbDeactivateCommunityInit(objectId));
        } else if (tvLeave.getVisibility() == View.VISIBLE) {
            getBus().post(new NbLeaveTeamInit(objectId));
        }

    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        mainLayout = findViewById(R.id.main_layout);
        progressBar = findViewById(R.id.progress);
        communityLogo = findViewById(R.id.community_logo);
        communityName = findViewById(R.id.ci_name);
        createdBy = findViewById(R.id.created_by);
        tvDirectory = findViewById(R.id.tv_directory);
        tvRestrictBoardCreation = findViewById(R.id.tv_restrict_board_creation_value);
        tvInvite = findViewById(R.id.tv_invite);
        tvDeactivate = findViewById(R.id.tv_deactivate);
        tvLeave = findViewById(R.id.tv_leave);
        flDirectory = findViewById(R.id.fl_directory);
        flRestrictBoardCreation = findViewById(R.id.fl_restrict_board_creation);
        btnNext = findViewById(R.id.btn_next);

        tvDirectory.setOnClickListener(this);
        tvInvite.setOnClickListener(this);
        flRestrictBoardCreation.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvDeactivate.setOnClickListener(this);
        tvLeave.setOnClickListener(this);

    }

    private void updateView(NbCommunity community) {
        // A null team leaves the progress bar showing and the content hidden.
        if (community == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        communityName.setText(community.getDisplayName());
        communityLogo.setUrlIdName(community.getLogoImageUrl(), community.getId(), community.getDisplayName());
        // The creator name goes through NbHelper.getDisplayString with a limit of 15 before it is
        // formatted with the creation date.
        String createdByText = NbHelper.getDisplayString(community.getCreatorName(), 15);
        String createdText = getResources().getString(R.string.label_created_by,
                createdByText, community.getFormattedCreatedOn());

        createdBy.setText(createdText);

        String sDir = getResources().getString(R.string.action_team_directory_count_var,
                community.getMemberCount());
        tvDirectory.setText(sDir);

        // Every role action is hidden first and then re-enabled by role: admins get invite, the
        // directory, edit and, unless the team is new, deactivate; members get leave, plus the
        // directory unless the team id is in NBConstants.directoryDisableList; other roles get
        // neither.
        tvInvite.setVisibility(View.GONE);
        tvDeactivate.setVisibility(View.GONE);
        tvLeave.setVisibility(View.GONE);
        flDirectory.setVisibility(View.GONE);

        showTeamEdit = false;

        if (community.getRole().isAdmin()) {
            tvInvite.setVisibility(View.VISIBLE);
            flDirectory.setVisibility(View.VISIBLE);
            if (!isNew) {
                tvDeactivate.setVisibility(View.VISIBLE);
            }
            showTeamEdit = true;
        } else if (community.getRole().isMember()) {
            if (!NBConstants.directoryDisableList.contains(community.getId())) {
                flDirectory.setVisibility(View.VISIBLE);
            }
            tvLeave.setVisibility(View.VISIBLE);
        }

        // Shows the admin label when board creation is restricted and the member label otherwise.
        tvRestrictBoardCreation.setText(community.getRestrictBoardCreation() ? getResources().getString(R.string.label_admin) : getResources().getString(R.string.label_member));

        // The restrict-board setting is offered only when the user's role is admin.
        if(community.getRole() != null && community.getRole().isAdmin())
        {
            flRestrictBoardCreation.setVisibility(View.VISIBLE);
        }
        else
        {
            flRestrictBoardCreation.setVisibility(View.GONE);
        }
        // Rebuilds the options menu so that the edit item follows showTeamEdit.
        invalidateOptionsMenu();
    }
}
