/*
 * Shows a community's team directory, filtered by a search box, and lets admins change member
 * roles or remove members. Members are read from the local database by NbCommonDao on the disk
 * executor, and the result is handed to NbTeamAdapter on the main thread. Refreshes and role
 * changes are requested by posting Init events on the bus. The matching Done events re-run the
 * same local query and send an analytics event. The viewer's role, read from the team state,
 * decides whether the adapter shows admin controls and whether the invite menu item is inflated.
 */
package tech.seltabex.nbcommon.ui.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.adapter.NbTeamAdapter;
import tech.seltabex.nbcommon.analytics.NbCommonAnalytics;
import tech.seltabex.nbcommon.customui.NbDecisionDialog;
import tech.seltabex.nbcommon.customui.NbTeamDialog;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbGetTeamMembersDone;
import tech.seltabex.nbcommon.events.done.NbMakeAdminDone;
import tech.seltabex.nbcommon.events.done.NbMakeTeamMemberDone;
import tech.seltabex.nbcommon.events.done.NbRemoveCommunityMemberTeamDone;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.events.init.NbGetTeamMembersInit;
import tech.seltabex.nbcommon.events.init.NbMakeAdminInit;
import tech.seltabex.nbcommon.events.init.NbMakeTeamMemberInit;
import tech.seltabex.nbcommon.events.init.NbRemoveCommunityMemberTeamInit;
import tech.seltabex.nbcommon.listener.NbDecisionListener;
import tech.seltabex.nbcommon.listener.NbTeamListener;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbMember;
import tech.seltabex.nbcommon.model.NbRole;
import tech.seltabex.nbcommon.model.NbTeamMember;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.parcel.NbMemberParcel;
import tech.seltabex.nbcommon.navigation.NbProfileNavigation;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbcommon.ui.team.teaminviteactivity.NbTeamInviteActivity;

public class NbTeamMemberActivity extends NbAbstractActivity implements NbTeamListener, NbDecisionListener {

    public Toolbar toolbar;
    public EditText searchView;
    public RecyclerView recyclerView;
    public ProgressBar progress_bar;
    private NbTeamAdapter teamAdapter;
    private long communityId;
    /**
     * Latest query result. It is written by the background task in updateView and read on the main
     * thread to choose the spinner state.
     */
    private List<NbTeamMember> list;
    /**
     * Current search text. An empty string means no filter, and it also keeps the spinner showing
     * while the list is empty.
     */
    private String query = "";
    private NbRole role;
    /**
     * Read only by onCreateOptionsMenu, so any change to it needs invalidateOptionsMenu before the
     * invite item appears or disappears.
     */
    private boolean showInvite = false;
    private NbUser user;
    private NbCommunity community;

    private void initView() {
        toolbar = findViewById(R.id.toolbar);

        searchView = findViewById(R.id.search);

        recyclerView = findViewById(R.id.recycler_view);

        progress_bar = findViewById(R.id.progress_bar);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Draws whatever is already stored locally straight away, then asks for a refresh. The
        // resulting NbGetTeamMembersDone reloads the list again. Passing null works because the
        // handler ignores its argument.
        getTeamMemberDone(null);
        getBus().post(new NbGetTeamMembersInit(this));
    }

    private void showInvite() {
        Intent intent = new Intent(this, NbTeamInviteActivity.class);
        intent.putExtra("COMMUNITY_ID", communityId);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_teamdir);

        initView();
        communityId = getIntent().getLongExtra("COMMUNITY_ID", 0L);
        // The role comes from the current team in the team state, not from the COMMUNITY_ID extra.
        // The adapter's admin mode and the invite menu both follow it.
        role = NbCommonApp.INSTANCE.getTeamState().getTeam(this).getRole();
        showInvite = role.isAdmin();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every keystroke re-runs the full database query with the new text.
                query = editable.toString();
                updateView();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        teamAdapter = new NbTeamAdapter(this);
        teamAdapter.setSuper(role.isAdmin());
        recyclerView.setAdapter(teamAdapter);
    }

    @Subscribe
    public void getTeamMemberDone(NbGetTeamMembersDone done) {
        updateView();

    }


    /**
     * getTeamDone and getCommunity both take NbCommunity, so each posted community reaches both.
     * This one refreshes the role, the admin mode, the subtitle and the menu.
     */
    @Subscribe
    public void getTeamDone(NbCommunity community) {
        role = NbCommonApp.INSTANCE.getTeamState().getTeam(this).getRole();
        teamAdapter.setSuper(role.isAdmin());

        showInvite = role.isAdmin();

        getSupportActionBar().setSubtitle(Html.fromHtml("<small>" + community.getDisplayName() + "</small>"));

        // Makes the framework call onCreateOptionsMenu again, so the new showInvite value takes
        // effect.
        invalidateOptionsMenu();
    }

    @Override
    public void viewProfile(long userId, boolean displayContact) {
        Intent intent = NbProfileNavigation.INSTANCE.createUserProfileActivityIntent(this);
        if (intent != null) {
            intent.putExtra("USER_ID", userId);
            intent.putExtra("DISPLAY_CONTACT", displayContact);
            // The community id is taken from the team state rather than from the communityId
            // field.
            intent.putExtra("COMMUNITY_ID", NbCommonApp.INSTANCE.getTeamState().getTeamId(this));
            startActivity(intent);
        }
    }

    @Override
    public void startChat(NbMemberParcel nbMemberParcel) {
        List<String> list = new ArrayList<>();
        list.add(String.valueOf(nbMemberParcel.getUserId()));
    }


    private void updateView() {
        // Because & binds tighter than ||, the spinner shows when the list is null, or when it is
        // empty and no search text is set. An empty result for the query "bob" therefore does not
        // show the spinner.
        if (list == null || list.size() == 0 & TextUtils.isEmpty(query))
            progress_bar.setVisibility(View.VISIBLE);

        NbCommonApp.INSTANCE.getAppExecutors().diskIO().execute(() -> {
            // Runs off the main thread. The admin flag comes from getRole, so a null role still
            // gives a non-admin query.
            list = NbCommonDao.getTeamMembers(NbTeamMemberActivity.this, query, getRole().isAdmin());

            // Adapter and view updates are posted back to the main thread, which owns them. The
            // spinner is shown or hidden with the same rule used before the query.
            NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(() -> {
                teamAdapter.setMemberList(list);
                teamAdapter.notifyDataSetChanged();
                if (list == null || list.size() == 0 & TextUtils.isEmpty(query))
                    progress_bar.setVisibility(View.VISIBLE);
                else
                    progress_bar.setVisibility(View.GONE);
            });

        });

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
    public void showPopup(NbMember contact) {
        // Tapping your own entry opens your profile with contact details hidden, instead of the
        // role dialog.
        if (currentUserId != contact.getUserId()) {
            NbTeamDialog teamDialog = NbTeamDialog.getInstance(getRole().getId(), contact.getParcel());

            // Skips show when the dialog returned by getInstance is already attached, so a second
            // tap does not add it twice.
            if (teamDialog.isAdded())
                return;

            teamDialog.show(getSupportFragmentManager(), "GroupContactDialog");
        } else {
            viewProfile(contact.getUserId(), false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showInvite)
            getMenuInflater().inflate(R.menu.nb_invite, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.invite) {
            showInvite();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void makeAdmin(long userId) {
        getBus().post(new NbMakeAdminInit(userId));
    }

    @Subscribe
    public void appointAdminDone(NbMakeAdminDone done) {
        updateView();
        // Takes the first returned member, or an empty NbTeamMember if the list is null or empty.
        // The channel is "Email" when that member has an email and "Phone" otherwise, so an empty
        // member reports "Phone".
        NbTeamMember nbTeamMember = done != null && done.getMembers() != null && !done.getMembers().isEmpty() && done.getMembers().get(0) != null ? done.getMembers().get(0) : null;
        if (nbTeamMember == null) nbTeamMember = new NbTeamMember();
        NbCommonAnalytics.INSTANCE.pushAppointAsAdminEvent(!TextUtils.isEmpty(nbTeamMember.getEmail()) ? "Email" : "Phone", nbTeamMember.getData());
    }

    @Override
    public void makeMember(long userId) {
        getBus().post(new NbMakeTeamMemberInit(userId));
    }

    @Override
    public void makeModerator(long userId) {

    }

    @Override
    public void makePublisher(long userId) {

    }

    @Override
    public void showRemoveDialog(long userId, String memberName) {
        // Confirming this dialog calls positiveAction with the same userId.
        NbDecisionDialog decisionDialog = NbDecisionDialog.newInstance(NbDecisionDialog.DecisionType.community_user, memberName, userId);
        decisionDialog.show(getSupportFragmentManager(), "DEACTIVATE_DIALOG");
    }

    @Override
    public void positiveAction(long userId) {
        // Called from the decision dialog's confirm. The removal result arrives later as
        // NbRemoveCommunityMemberTeamDone.
        getBus().post(new NbRemoveCommunityMemberTeamInit(userId));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // onBackPressed has already closed or popped the screen. Returning false tells the support
        // library the up navigation was not handled there.
        return false;
    }

    @Subscribe
    public void demoteAdminDone(NbMakeTeamMemberDone done) {
        updateView();
        NbTeamMember nbTeamMember = done != null && done.getMembers() != null && !done.getMembers().isEmpty() && done.getMembers().get(0) != null ? done.getMembers().get(0) : null;
        if (nbTeamMember == null) nbTeamMember = new NbTeamMember();
        NbCommonAnalytics.INSTANCE.pushDemoteToMemberEvent(!TextUtils.isEmpty(nbTeamMember.getEmail()) ? "Email" : "Phone", nbTeamMember.getData());
    }

    @Subscribe
    public void removeCommunityMemberDone(NbRemoveCommunityMemberTeamDone done) {
        // Any exception while reloading or building the analytics event is printed and swallowed,
        // so this handler cannot crash the screen.
        try {
            updateView();
            NbTeamMember nbTeamMember = done != null && done.getMembers() != null && done.getMembers().get(0) != null ? done.getMembers().get(0) : null;
            if (nbTeamMember == null) nbTeamMember = new NbTeamMember();
            NbCommonAnalytics.INSTANCE.pushRemoveFromTeamEvent(!TextUtils.isEmpty(nbTeamMember.getEmail()) ? "Email" : "Phone", nbTeamMember.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NbRole getRole() {
        // Creates a default NbRole on first use, so callers never get null even before onCreate
        // has set the role.
        if (role == null) role = new NbRole();
        return role;
    }

    @Subscribe
    public void getUser(NbUser user) {
        this.user = user;
    }

    @Subscribe
    public void getCommunity(NbCommunity community) {
        this.community = community;
    }
}
