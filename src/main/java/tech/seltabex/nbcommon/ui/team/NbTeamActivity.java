/*
 * Lists the boards of one team and lets the user open, join or search them, or start creating a
 * board. onCreate reads COMMUNITY_ID and sets up the list. onResume reloads the list from the
 * local store, then posts NbGetBoardListInit; its NbGetBoardListDone reply loads the list again,
 * using the community id the event carries. Search text is kept in query, and every change re-runs
 * the same local load, which runs on the disk executor and hands its result to the main thread.
 * Joining posts NbJoinBoardInit, and the NbJoinBoardDone reply opens the board through
 * boardSelected.
 */
package tech.seltabex.nbcommon.ui.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import java.util.List;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.adapter.NbBoardJoinAdapter;
import tech.seltabex.nbcommon.analytics.NbCommonAnalytics;
import tech.seltabex.nbcommon.core.NbUtil;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbGetBoardListDone;
import tech.seltabex.nbcommon.events.done.NbJoinBoardDone;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.events.init.NbGetBoardListInit;
import tech.seltabex.nbcommon.events.init.NbGetHomeInit;
import tech.seltabex.nbcommon.events.init.NbJoinBoardInit;
import tech.seltabex.nbcommon.listener.NbBoardListener;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbRole;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.navigation.NbHomeNavigation;
import tech.seltabex.nbcommon.repository.NbCommonDao;

public class NbTeamActivity extends NbAbstractActivity implements NbBoardListener,
        SearchView.OnQueryTextListener,
        View.OnClickListener {

    /**
     * Created in onCreate, so any board load must come after onCreate has run.
     */
    private NbBoardJoinAdapter boardAdapter;
    public RecyclerView boardListView;
    public View btnCreateBoard;
    /**
     * Team whose boards are listed: set from the COMMUNITY_ID extra (0 when absent), then
     * overwritten by each non-null NbGetBoardListDone event.
     */
    private long communityId;
    /**
     * Filter passed to NbCommonDao.getAllBoards; it starts empty and tracks the SearchView text.
     */
    private String query = "";

    private static final String BOARD_CONTENT_TYPE_NOTICE = "NOTICE";
    private static final String BOARD_CONTENT_TYPE_TASK = "TASK";

    /**
     * Set by getCommunity from any NbCommunity posted on the bus.
     */
    public NbCommunity community;
    public NbUser user;

    private void initView() {
        boardListView = findViewById(R.id.boards_list);
        btnCreateBoard = findViewById(R.id.btn_create_board);
        btnCreateBoard.setOnClickListener(this);
    }

     @Override
    public void ApiErrorV2(NbApiCallFails callFails) {
        NbCommonApp.INSTANCE.handleApiError(callFails, this);
    }

    @Subscribe
    @Override
    public void apiError(NbApiError error){
        handleError(error);
    }

    @Override
    public void boardSelected(long boardId, String contentType) {
        // A null intent from NbUtil means no screen opens, but the board is still stored in
        // NbCommonApp and the view event is logged; any exception is printed and swallowed, so the
        // list stays usable.
        try {

            Intent intent = NbUtil.generateBoardIntent(this, contentType);
            if (intent != null) {
                intent.putExtra("BOARD_ID", boardId);
                startActivity(intent);
            }
            NbCommonApp.INSTANCE.setBoard(NbCommonDao.getBoard(this, boardId));
            NbCommonAnalytics.INSTANCE.pushViewBoardEvent("None", "AllBoards");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe
    public void getBoardListDone(NbGetBoardListDone event) {
        // A null event, as passed by onResume and onQueryTextChange, keeps the current communityId
        // and only reloads with the current query.
        if(event != null) {
            communityId = event.getCommunityId();
        }
        // The DAO query runs on the disk executor; only the adapter update goes back to the main
        // thread, because views may only be touched there.
        NbCommonApp.INSTANCE.getAppExecutors().diskIO().execute(() -> {

            List boards = NbCommonDao.getAllBoards(this, communityId, query);
            NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(() -> {
                boardAdapter.setBoardList(boards);
                boardAdapter.notifyDataSetChanged();
            });
        });
    }

    @Subscribe
    public void getCommunity(NbCommunity community) {
        this.community = community;
    }

    @Subscribe
    public void getCommunityDone(NbCommunity community) {
        // Receives every NbCommunity posted on the bus, just as getCommunity does. The create
        // button is hidden first and shown only for admins, or for members when board creation is
        // not restricted; for example, a member of a restricted team sees no button.
        String name = community.getDisplayName();
        getSupportActionBar().setSubtitle(Html.fromHtml("<small>" + name + "</small>"));
        btnCreateBoard.setVisibility(View.GONE);
        if (community.getRole().isAdmin() || (community.isMember() && !community.getRestrictBoardCreation())) {
            btnCreateBoard.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void getUser(NbUser user) {
        this.user = user;
    }

    @Override
    public void joinBoard(long boardId, String contentType) {
        getBus().post(new NbJoinBoardInit(this, boardId, contentType));
    }

    @Subscribe
    public void joinBoardDone(NbJoinBoardDone event) {
        // Asks for home data to refresh, then opens the joined board with the id and content type
        // carried back in the event.
        getBus().post(new NbGetHomeInit());
        boardSelected(event.getBoardId(), event.getContentType());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only the create-board button is wired to this listener.
        if (view.getId() == R.id.btn_create_board) {
            onClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_community);
        initView();
        communityId = getIntent().getLongExtra("COMMUNITY_ID", 0);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        boardListView.setLayoutManager(layoutManager);
        boardAdapter = new NbBoardJoinAdapter(this);
        boardListView.setAdapter(boardAdapter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.nb_solo_search, menu);
        MenuItem item = menu.findItem(R.id.search);

        SearchView sv = (SearchView) item.getActionView();
        sv.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each text change stores the text and reloads from the local store only; no request is
        // posted.
        this.query = newText;
        getBoardListDone(null);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the stored boards at once, then asks for a fresh list, whose Done event reloads
        // them. The button is only made visible here, never hidden, and it uses the role of the
        // team held in team state.
        getBoardListDone(null);
        getBus().post(new NbGetBoardListInit(communityId));
        NbCommonApp app = NbCommonApp.INSTANCE;
        NbRole role = app.getTeamState().getTeam(this).getRole();
        if (role.isAdmin() || (role.isMember() && !app.getTeamState().getTeam(this).getRestrictBoardCreation())) {
            btnCreateBoard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to SearchView's default handling; filtering already
        // happens as the text changes.
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like Back.
        onBackPressed();
        return false;
    }

    public void onClick() {
        // Opens board creation and passes the current communityId as COMMUNITY_ID.
        Intent intent = NbHomeNavigation.INSTANCE.createBoardCreateActivityIntent(this);
        intent.putExtra("COMMUNITY_ID", communityId);

        startActivity(intent);
    }

}
