/*
 * Lets the user choose among the boards they may post to, filtered by a search query, and returns
 * the choice as the activity result. Boards already chosen arrive in the BOARD_LIST extra; each
 * resume asks over the bus which boards accept the notice's content type, and canPostDone stores
 * the answer and rebuilds the filtered list. The adapter is handed displayList and selectList
 * themselves, so both lists are filled in place rather than replaced. The done item returns
 * selectList with the notice id; the up button returns a cancel.
 */
package tech.seltabex.nbhome.board;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbCanPostBoardDone;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.events.init.NbCanPostBoardInit;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbcommon.model.parcel.NbBoardParcel;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.adapter.NbBoardSelectAdapter;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

public class NbBoardSelectActivity extends NbAbstractActivity implements SearchView.OnQueryTextListener {
    /**
     * Every board from the last canPostDone answer; displayList holds the subset matching query.
     */
    public List<NbBoard> boardList = new ArrayList<>();
    public List<NbBoard> displayList = new ArrayList<>();
    public ArrayList<NbBoardParcel> selectList = new ArrayList<>();
    private NbBoardSelectAdapter boardSelectAdapter;
    private String query = "";
    /**
     * Tracks whether the search field has focus, set by its focus listener.
     */
    private boolean keyboardShown = false;
    private long noticeId;

    private void updateDisplayList() {
        // Cleared and refilled rather than replaced, because the adapter holds this same list
        // object.
        displayList.clear();
        displayList.addAll(NbHelper.listSearch(this.boardList, this.query, false));
        boardSelectAdapter.notifyDataSetChanged();
    }

    @Override
    public void ApiErrorV2(NbApiCallFails event) {
        NbCommonApp.INSTANCE.handleApiError(event, this);
    }

    @Subscribe
    @Override
    public void apiError(NbApiError event) {
        handleError(event);
    }

    @Subscribe
    public void canPostDone(NbCanPostBoardDone canPostBoardDone) {
        // Replaces the whole list on each answer, so a repeated answer on resume doesn't duplicate
        // boards.
        boardList.clear();
        boardList.addAll(canPostBoardDone.getVisibleBoards());

        updateDisplayList();
    }

    @Subscribe
    public void getCommunity(NbCommunity community) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives notice id 0, which is passed back unchanged in the result.
        noticeId = intent.getLongExtra("NOTICE_ID", 0);
        ArrayList<NbBoardParcel> list = intent.getParcelableArrayListExtra("BOARD_LIST");
        if (list != null) {
            selectList.addAll(list);
        }

        setContentView(R.layout.nb_a_board_select);

        boardSelectAdapter = new NbBoardSelectAdapter(displayList, selectList);
        RecyclerView recyclerView = this.findViewById(R.id.board_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(boardSelectAdapter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.nb_close);

        // Scrolling hides the keyboard only while the search field has focus.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (keyboardShown) NbHelper.hideKeyboard(NbBoardSelectActivity.this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nb_select_menu, menu);
        SearchView searchView = (SearchView) (menu.findItem(R.id.item_search)).getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> keyboardShown = hasFocus);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns the selections held in selectList, as shared with the adapter, together with the
        // notice id.
        if (item.getItemId() == R.id.done) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("BOARD_LIST", selectList);
            intent.putExtra("NOTICE_ID", noticeId);
            this.setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each keystroke refilters the boards already loaded; no new request is posted.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        this.query = query;
        updateDisplayList();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no stored notice (a fresh one without a content type), the content type is sent
        // as an empty string. The request is posted on every resume, so the list refreshes each time.
        NbNotice mNotice = NbHomeDaoProvider.getNotice(this, noticeId);
        String contType = "";
        if (mNotice != null && mNotice.getContentType() != null) {
            contType = mNotice.getContentType();
        }
        // The request is scoped to the current team id.
        getBus().post(new NbCanPostBoardInit(NbCommonApp.INSTANCE.getTeamState().getTeamId(this), contType));
    }

    /**
     * Sets RESULT_CANCELED with an empty intent, so the caller gets no selections.
     */
    @Override
    public boolean onSupportNavigateUp() {
        this.setResult(RESULT_CANCELED, new Intent());
        finish();
        onBackPressed();
        return false;
    }
}
