/*
 * Lists the user's saved notice drafts and lets them be edited, paged in and deleted. Every
 * refresh reloads the drafts stored behind NbHomeDaoProvider into the list the adapter shows.
 * Fetch and archive requests go out on the bus, and their done events trigger that same reload.
 * onResume shows what is stored at once, then asks for the current user id and the first drafts.
 * Scrolling asks for more from the current count, and a long press opens a dialog whose delete
 * archives the draft.
 */
package tech.seltabex.nbhome.notice;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbArchiveNoticeDone;
import tech.seltabex.nbcommon.events.done.NbFetchDraftsDone;
import tech.seltabex.nbcommon.events.done.NbGetCurrentUserIdDone;
import tech.seltabex.nbcommon.events.init.NbArchiveNoticeInit;
import tech.seltabex.nbcommon.events.init.NbFetchDraftsInit;
import tech.seltabex.nbcommon.events.init.NbGetCurrentUserIdInit;
import tech.seltabex.nbcommon.listener.NbEndlessRecyclerViewScrollListener;
import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbcommon.navigation.NbProfileNavigation;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.adapter.NbDraftAdapter;
import tech.seltabex.nbhome.listener.NbDraftDialogListener;
import tech.seltabex.nbhome.listener.NbDraftListener;
import tech.seltabex.nbhome.notice.newNoticeActivity.NbNewNoticeActivity;
import tech.seltabex.nbhome.notice.widgets.NbDraftDialog;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

@Keep
public class NbDraftActivity extends NbAbstractActivity implements NbDraftListener, NbDraftDialogListener {
    /**
     * Starts true so scrolling can request more before any reply; afterwards it reflects the
     * latest fetch reply.
     */
    private boolean hasMorePosts = true;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    private List<NbNotice> draftList = new ArrayList<>();
    private NbDraftAdapter draftAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_drafts);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerView drafts = findViewById(R.id.rv_drafts);
        drafts.setLayoutManager(linearLayoutManager);
        draftAdapter = new NbDraftAdapter(this, draftList);
        drafts.setAdapter(draftAdapter);
        drafts.addOnScrollListener(new NbEndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The count of items already loaded becomes the fetch argument; for example, 20
                // shown drafts post NbFetchDraftsInit(20).
                loadNextDataFromApi(totalItemsCount);
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing null redraws from stored drafts immediately without changing hasMorePosts.
        fetchDraftsDone(null);
        getBus().post(new NbGetCurrentUserIdInit());
        // Offset 0 asks for drafts from the start; the reply arrives in fetchDraftsDone.
        getBus().post(new NbFetchDraftsInit(0));
    }

    // region NbDraftListener Overrides
    @Override
    public void likeNotice(long id) {
        // Not Applicable
    }

    @Override
    public void pinNotice(long id) {
        // Not Applicable
    }

    @Override
    public void editDraft(long id, long boardId) {
        // Reopens the draft in the notice editor, identified by its notice and board ids.
        Intent intent = new Intent(NbDraftActivity.this, NbNewNoticeActivity.class);
        intent.putExtra("NOTICE_ID", id);
        intent.putExtra("BOARD_ID", boardId);
        startActivity(intent);
    }

    @Override
    public void postComment(long id, boolean hot) {
        // Not Applicable
    }

    @Override
    public void postLongPressed(long id) {
        final NbDraftDialog nbDraftDialog = NbDraftDialog.getInstance(id);
        // The tag lookup stops repeated long presses from stacking several dialogs.
        if (getSupportFragmentManager().findFragmentByTag("DraftDialog") == null) {
            nbDraftDialog.show(getSupportFragmentManager(), "DraftDialog");
        }
    }

    @Override
    public void repostNotice(long id) {
        // Not Applicable
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Back navigation is done by onBackPressed, so false is returned.
        return false;
    }

    @Override
    public void showNotice(long id) {
        // Not Applicable
    }

    @Override
    public void showProfile(Long userId) {
        Intent intent = NbProfileNavigation.INSTANCE.createUserProfileActivityIntent(this);
        if (intent != null) {
            intent.putExtra("USER_ID", userId);
            // The profile is opened within the community of the current team state.
            intent.putExtra("COMMUNITY_ID", NbCommonApp.INSTANCE.getTeamState().getTeamId(this));
            startActivity(intent);
        }
    }

    @Override
    public void unlikeNotice(long id) {
        // Not Applicable
    }

    @Override
    public void unpinNotice(long id) {
        // Not Applicable
    }
    // endregion

    // region NbDraftDialogListener Overrides
    @Override
    public void deleteDraft(long id) {
        // Deletion archives a one-item list; the list refreshes when archiveDone arrives.
        getBus().post(new NbArchiveNoticeInit(Collections.singletonList(id)));
    }
    // endregion

    @Subscribe
    public void fetchDraftsDone(NbFetchDraftsDone nbFetchDraftsDone) {
        if (nbFetchDraftsDone != null) {
            // A reply total of 25 keeps paging on, while 12 turns it off; a null call leaves the
            // flag as it was.
            hasMorePosts = nbFetchDraftsDone.getStatus().getTotalCount() >= 20L;
        }
        draftList.clear();
        final List<NbNotice> notices = NbHomeDaoProvider.getDrafts();
        // An empty store closes the screen, for example after the last draft is archived, or in
        // onResume if nothing is stored yet.
        if (notices.isEmpty()) {
            onBackPressed();
        }
        draftList.addAll(notices);
        draftAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void getCurrentUserIdDone(NbGetCurrentUserIdDone nbGetCurrentUserIdDone) {
        // currentUserId is not declared here, so it comes from NbAbstractActivity; the adapter
        // gets the same id.
        currentUserId = nbGetCurrentUserIdDone.getId();
        draftAdapter.setCurrentUserId(nbGetCurrentUserIdDone.getId());
    }

    private void loadNextDataFromApi(int page) {
        // Once a reply reports fewer than 20 in total, later scroll events post nothing.
        if (hasMorePosts) {
            getBus().post(new NbFetchDraftsInit(page));
        }
    }

    @Subscribe
    public void archiveDone(NbArchiveNoticeDone nbArchiveNoticeDone) {
        // After archiving, the list is redrawn from storage without another network fetch.
        fetchDraftsDone(null);
    }

    @Subscribe
    @Override
    public void apiError(NbApiError nbApiError) {
        handleError(nbApiError);
    }
}
