/*
 * Shows a searchable list of a board's members and lets the user change or remove members through
 * events on the shared bus. onCreate reads the board id and team role and wires up the search
 * field and adapter. onResume refreshes at once from local storage, then posts requests for the
 * board and its members; their done events come back to the @Subscribe handlers. Each
 * membership-change handler re-runs updateView, which reads members on the disk executor and
 * passes the list to the adapter on the main thread. The invite menu item is inflated only after
 * getBoardDone has found a moderator role and rebuilt the menu.
 */
package tech.seltabex.nbhome.board;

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
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.adapter.NbTeamAdapter;
import tech.seltabex.nbcommon.customui.NbDecisionDialog;
import tech.seltabex.nbcommon.customui.NbTeamDialog;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbGetBoardDone;
import tech.seltabex.nbcommon.events.done.NbGetBoardMemberDone;
import tech.seltabex.nbcommon.events.done.NbMakeBoardMemberDone;
import tech.seltabex.nbcommon.events.done.NbMakeModDone;
import tech.seltabex.nbcommon.events.done.NbMakePublisherDone;
import tech.seltabex.nbcommon.events.done.NbRemoveBoardMemberTeamDone;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.events.init.NbGetBoardInit;
import tech.seltabex.nbcommon.events.init.NbGetBoardMemberInit;
import tech.seltabex.nbcommon.events.init.NbMakeBoardMemberInit;
import tech.seltabex.nbcommon.events.init.NbMakeModInit;
import tech.seltabex.nbcommon.events.init.NbMakePublisherInit;
import tech.seltabex.nbcommon.events.init.NbRemoveBoardMemberTeamInit;
import tech.seltabex.nbcommon.listener.NbDecisionListener;
import tech.seltabex.nbcommon.listener.NbTeamListener;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbBoardMember;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbMember;
import tech.seltabex.nbcommon.model.NbRole;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.parcel.NbMemberParcel;
import tech.seltabex.nbcommon.navigation.NbProfileNavigation;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.analytics.NbHomeAnalytics;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

/**
 * The adapter is built with this activity as its NbTeamListener, so the per-member actions below
 * come from list rows, while positiveAction takes the id confirmed in a decision dialog and posts
 * a removal.
 */
public class NbBoardMemberActivity extends NbAbstractActivity implements NbTeamListener, NbDecisionListener {

    public Toolbar toolbar;
    public EditText searchView;
    public RecyclerView recyclerView;
    public ProgressBar progress_bar;
    private NbTeamAdapter teamAdapter;
    /**
     * Null until the first load finishes; updateView treats null as nothing loaded yet.
     */
    private List<NbBoardMember> list;
    /**
     * Empty means no search text; each edit of the search field replaces it.
     */
    private String query = "";
    private NbRole teamRole;
    private NbCommunity community;
    /**
     * Read by onCreateOptionsMenu; only getBoardDone sets it, from the board role's moderator
     * flag.
     */
    private boolean showInvite = false;
    private NbUser user;
    private long boardId;
    /**
     * Null until getBoardDone finds the board in local storage; getBoardRole substitutes an empty
     * role meanwhile.
     */
    private NbRole boardRole;
    private long commId = 0;

    private void initView() {
        toolbar = this.findViewById(R.id.toolbar);
        searchView = this.findViewById(R.id.search);
        recyclerView = this.findViewById(R.id.recycler_view);
        progress_bar = this.findViewById(R.id.progress_bar);
    }

    private void showInvite() {
        Intent intent = new Intent(NbBoardMemberActivity.this, NbBoardInviteActivity.class);
        intent.putExtra("BOARD_ID", boardId);
        startActivity(intent);
    }

    private void updateView() {
        // The spinner shows when nothing is loaded, or the list is empty with no search text; an
        // empty list with a query just means no matches.
        if (list == null || (list.size() == 0 & TextUtils.isEmpty(query))) {
            progress_bar.setVisibility(View.VISIBLE);
        }
        NbCommonApp.INSTANCE.getAppExecutors().diskIO().execute(() -> {
            try {
                // A missing team role counts as not admin; if the read throws, list keeps its
                // previous value.
                list = NbCommonDao.getBoardMembers(this, query, teamRole != null && teamRole.isAdmin());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter and views are touched only on the main thread, after the disk read has
            // finished.
            NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(() -> {
                try {
                    // Same test as before the read: with no data yet, the spinner stays and the
                    // adapter is left unchanged.
                    if (list == null || (list.size() == 0 & TextUtils.isEmpty(query))) {
                        progress_bar.setVisibility(View.VISIBLE);
                        return;
                    }

                    teamAdapter.setMemberList(list);
                    teamAdapter.notifyDataSetChanged();
                    progress_bar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    @Override
    public void ApiErrorV2(NbApiCallFails fails) {
        NbCommonApp.INSTANCE.handleApiError(fails, this);
    }

    @Subscribe
    @Override
    public void apiError(NbApiError event) {
        handleError(event);
    }

    @Subscribe
    public void currentUserDone(NbUser getUserDone) {
        this.user = getUserDone;
        this.currentUserId = getUserDone.getId();
    }

    /**
     * Reads the board from local storage rather than the event, since onResume calls this with
     * null; if the board isn't stored yet nothing changes.
     */
    @Subscribe
    public void getBoardDone(NbGetBoardDone getBoardDone) {
        NbBoard board = NbCommonDao.getBoard(this, boardId);
        if (board == null) return;
        boardRole = board.getRole();
        showInvite = boardRole.isModerator();
        // For non-moderators any existing menu items are dropped, and invalidateOptionsMenu below
        // rebuilds the menu with showInvite false, so the invite item stays hidden.
        if (!boardRole.isModerator()) {
            toolbar.getMenu().clear();
        }

        // The display name is wrapped in a small tag and rendered through Html.fromHtml, so the
        // subtitle shows in a smaller size.
        String title = "<small>" + board.getDisplayName() + "</small>";
        getSupportActionBar().setSubtitle(Html.fromHtml(title));

        invalidateOptionsMenu();
    }

    /**
     * Lazily stores an empty NbRole so showPopup can read a role id before the board has loaded;
     * getBoardDone later replaces it.
     */
    public NbRole getBoardRole() {
        if (boardRole == null) {
            boardRole = new NbRole();
        }
        return boardRole;
    }

    @Subscribe
    public void getCommunity(NbCommunity community) {
        this.community = community;
    }

    /**
     * Both this and getCommunity subscribe to NbCommunity, so each posted community reaches both;
     * null or zero ids are ignored.
     */
    @Subscribe
    public void getTeam(NbCommunity community) {
        if (community == null || community.getId() == null || community.getId() == 0)
            return;
        commId = community.getId();
        if (teamAdapter != null && community.getRole() != null) {
            // The role comes from the current team state, not from the event's community, and is
            // applied only when the adapter exists and the event carries a role.
            teamRole = NbCommonApp.INSTANCE.getTeamState().getTeam(this).getRole();
            teamAdapter.setSuper(teamRole.isAdmin());
        }
    }

    /**
     * Also called with null from onResume; failures in the reload or the analytics call are
     * printed and swallowed.
     */
    @Subscribe
    public void getTeamDone(NbGetBoardMemberDone getTeamDone) {
        try {
            updateView();
            NbBoard board = NbHomeDaoProvider.getBoard(this, boardId);
            NbHomeAnalytics.INSTANCE.pushViewBoardMembers(board, getCallingActivity().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the app's user state once, and keeps that user for later calls.
     */
    public NbUser getNbUser() {
        if (user == null) {
            user = NbCommonApp.INSTANCE.getUserState().getUser();
        }
        return user;
    }

    @Override
    public void makeAdmin(long memid) {

    }

    /**
     * Role changes are posted as init events; the matching done handlers only reload the list
     * through updateView.
     */
    @Override
    public void makeMember(long memid) {
        getBus().post(new NbMakeBoardMemberInit(memid));
    }

    @Subscribe
    public void makeMemberDone(NbMakeBoardMemberDone makeMemberDone) {
        updateView();
    }

    @Subscribe
    public void makeModDone(NbMakeModDone makeModDone) {
        updateView();
    }

    @Override
    public void makeModerator(long memid) {
        getBus().post(new NbMakeModInit(memid));
    }

    @Subscribe
    public void makePubDone(NbMakePublisherDone makePublisherDone) {
        updateView();
    }

    @Override
    public void makePublisher(long memid) {
        getBus().post(new NbMakePublisherInit(memid));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_teamdir);

        initView();

        // A missing extra gives board id 0.
        boardId = getIntent().getLongExtra("BOARD_ID", 0);

        // Read before the adapter exists, since setSuper below needs the admin flag.
        teamRole = NbCommonApp.INSTANCE.getTeamState().getTeam(this).getRole();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Every edit stores the new text and reloads the members from storage with it.
        searchView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                query = s.toString();
                updateView();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        teamAdapter = new NbTeamAdapter<>(this);
        teamAdapter.setSuper(teamRole.isAdmin());

        recyclerView.setAdapter(teamAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with nothing inflated, so non-moderators get an empty menu; it runs again
        // after getBoardDone invalidates it.
        if (!showInvite) {
            return true;
        }
        getMenuInflater().inflate(R.menu.nb_invite, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.invite) {
            showInvite();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Calling both handlers with null shows stored data at once; the posted requests then bring
     * fresh data whose done events run the same handlers.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.getTeamDone(null);
        this.getBoardDone(null);
        getBus().post(new NbGetBoardInit(boardId));
        getBus().post(new NbGetBoardMemberInit());
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    public void positiveAction(long id) {
        getBus().post(new NbRemoveBoardMemberTeamInit(id));
    }

    @Subscribe
    public void removeBoardMemberTeamDone(NbRemoveBoardMemberTeamDone removeDone) {
        updateView();
    }

    /**
     * Tapping your own entry opens your profile with contact details off; other members get the
     * team dialog, built with the board role id.
     */
    @Override
    public void showPopup(NbMember member) {
        if (getNbUser().getId().equals(member.getUserId())) {
            viewProfile(member.getUserId(), false);
            return;
        }
        NbTeamDialog dialog = NbTeamDialog.getInstance(getBoardRole().getId(), member.getParcel());
        // The dialog is only shown when none is already shown under its tag.
        if (getSupportFragmentManager().findFragmentByTag("GroupContactDialog") == null)
            dialog.show(getSupportFragmentManager(), "GroupContactDialog");
    }

    @Override
    public void showRemoveDialog(long memberUserId, String displayname) {
        // Display 2 action dialog
        NbDecisionDialog.newInstance(NbDecisionDialog.DecisionType.board_user, displayname, memberUserId)
                .show(getSupportFragmentManager(), "DEACTIVATE_DIALOG");
    }

    @Override
    public void startChat(NbMemberParcel mem) {
        List<String> list = new ArrayList<>();
        list.add(String.valueOf(mem.getUserId()));
    }

    /**
     * If navigation gives no intent nothing opens; the current team id goes along as the community
     * id.
     */
    @Override
    public void viewProfile(long userId, boolean displayContact) {
        Intent intent = NbProfileNavigation.INSTANCE.createUserProfileActivityIntent(this);
        if(intent!=null) {
            intent.putExtra("USER_ID", userId);
            intent.putExtra("DISPLAY_CONTACT", displayContact);
            intent.putExtra("COMMUNITY_ID", NbCommonApp.INSTANCE.getTeamState().getTeamId(this));
            this.startActivity(intent);
        }
    }

}
