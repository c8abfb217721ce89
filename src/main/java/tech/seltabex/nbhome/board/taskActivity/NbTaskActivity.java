/*
 * Hosts a board's task lists. It reads the board id from its launch intent and builds a presenter
 * for that board. In onResume it refreshes the presenter, shows the board's name and description
 * in the toolbar and, once per instance, attaches a tabbed pager of task fragments. The presenter
 * answers through the board interface callbacks; a board response redraws the toolbar and rebuilds
 * the options menu, whose entries depend on the viewer's role. A tapped task reaches
 * onTaskItemClick, which opens the task item screen. Bus registration follows onStart and onStop.
 */
package tech.seltabex.nbhome.board.taskActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NBConstants;
import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.api2.NbRemoteConfig;
import tech.seltabex.nbcommon.core.NbNotificationProvider;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.board.NbBoardDetailActivity;
import tech.seltabex.nbhome.board.NbBoardInterface;
import tech.seltabex.nbhome.board.NbBoardInviteActivity;
import tech.seltabex.nbhome.board.NbBoardMemberActivity;
import tech.seltabex.nbhome.notice.NbTextMessageActivity;
import tech.seltabex.nbhome.notice.taskItemActivity.NbTaskItemActivity;

/**
 * NB TASK ACTIVITY
 */

public class NbTaskActivity extends NbAbstractActivity implements
        SearchView.OnQueryTextListener, NbBoardInterface, NbTaskFragment.TaskActivityFragmentCommInterface, View.OnClickListener {

    /**
     * Request code matched in responseHandler once the presenter has loaded the board.
     */
    public final int REQUEST_GET_BOARD = 1;
    /**
     * Request code for the task item screen opened from onTaskItemClick.
     */
    public final int ACTIVITY_REQUEST_CODE_TASK = 2;
    public final int PAGE_TYPE_TASK_LIST = 1;
    public final int PAGE_ACTION_TASK_CLICK = 2;
    public Toolbar toolbar;
    public View container;
    public NbTaskPresenter presenter;
    public ViewPager viewPager;
    public TabLayout tabs;
    private NbTaskPagerAdapter pagerAdapter;
    /**
     * initData sets this to false and onResume sets it to true after attaching the pager, so later
     * resumes keep the existing pager and tabs.
     */
    private boolean isContentLoaded;
    /**
     * Stays 0 when the intent carries no id, or carries one that is not numeric.
     */
    private long boardId = 0;
    private boolean clearNotification = false;
    private boolean isPromo;
    /**
     * Read from remote config for the current team; when true, noInternet skips the base class
     * handling.
     */
    public boolean newFlow = false;
    public AlertDialog noInternetAlertDialog = null;

    private void initData() {
        try {
            newFlow = NbRemoteConfig.INSTANCE.isNewFlowEnableSlowInternet(NbCommonApp.INSTANCE.getTeamState().getTeamId(NbTaskActivity.this));
            presenter = new NbTaskPresenter(this, boardId, this);
            // True only when the intent's NOTIFICATION extra is set and the activity is not being
            // recreated. Notifications for this community are then removed from the database and
            // the notification tray once.
            if (clearNotification) {
                presenter.removeNotificationsFroDB(isPromo);
                NbNotificationProvider.removeNotification(this, presenter.getCommId());
                NbHelper.sendSdkLaunchBroadcast(this,"notification");
            }
            isContentLoaded = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initIntent() {
        try {
            Intent intent = getIntent();
            // The string "ID" extra wins over the long "BOARD_ID" extra; for example "ID" = "42"
            // gives boardId 42. A non-numeric string throws before the two flags are read, so
            // boardId stays 0 and both flags stay false.
            String id = intent.getStringExtra("ID");
            if (id != null)
                boardId = Long.valueOf(id);
            else
                boardId = intent.getLongExtra("BOARD_ID", 0);
            clearNotification = intent.getBooleanExtra("NOTIFICATION", false);
            isPromo = intent.getBooleanExtra("PROMO", false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            container = findViewById(R.id.container);
            viewPager = (ViewPager) findViewById(R.id.task_view_pager);
            tabs = (TabLayout) findViewById(R.id.tabs);
            toolbar.setOnClickListener(this);
            // Making the toolbar the action bar lets onCreateOptionsMenu and the up arrow apply to
            // it.
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDetails() {
        Intent intent = new Intent(this, NbBoardDetailActivity.class);
        intent.putExtra("BOARD_ID", boardId);
        startActivity(intent);
    }

    private void updateBoard() {
        // Until the board is loaded the toolbar keeps its default title; responseHandler calls
        // this again when the board arrives.
        if (presenter.getBoard() == null) {
            return;
        }
        getSupportActionBar().setTitle(presenter.getBoard().getDisplayName());
        // The description is wrapped in a small tag so Html.fromHtml renders the subtitle smaller;
        // any markup inside the description is also interpreted.
        Spanned desc = Html.fromHtml("<small>" + presenter.getBoard().getDescription() + "</small>");
        getSupportActionBar().setSubtitle(desc);

        // Makes onCreateOptionsMenu run again, so the menu matches the loaded board's role.
        invalidateOptionsMenu();
    }

    @Override
    @Subscribe
    public void apiError(NbApiError error) {
        handleError(error);
    }

    @Override
    public void errorHandler(int request) {

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void postRequest(int request) {

    }

    @Override
    public void preRequest(int request) {

    }

    @Override
    public void noInternet(boolean noInternet) {
        // When newFlow is true the signal is dropped here; each task fragment reacts to lost
        // connectivity itself with a retry dialog.
        if (!newFlow) {
            super.noInternet(noInternet);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar) {
            // A personal board has no details screen from the toolbar; a board that is still
            // loading (null) does open details.
            if (presenter.getBoard() != null && presenter.getBoard().isPersonal()) {
                return;
            }
            showDetails();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_task);
        // initIntent must run before initData because the presenter is built with boardId.
        initIntent();
        // On recreation the notification clearing has already happened, so it is not repeated.
        if (savedInstanceState != null)
            clearNotification = false;
        initData();
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        boolean isAdmin = presenter.getIsAdmin();
        boolean textMsg = NBConstants.TEAMS_ENABLE_TEXT_MSG.contains(presenter.getCommId());

        // Menu choice: a missing or personal board, or a viewer who is neither moderator nor
        // member, gets nb_board. A moderator who is admin in a team listed in
        // TEAMS_ENABLE_TEXT_MSG gets the admin menu, other moderators get the moderator menu, and
        // members get the member menu.
        if (presenter.getBoard() == null || presenter.getBoard().isPersonal()) {
            inflater.inflate(R.menu.nb_board, menu);
        } else {
            if (presenter.getBoard().getRole().isModerator()) {
                if (isAdmin && textMsg)
                    inflater.inflate(R.menu.nb_board_mod_admin, menu);
                else
                    inflater.inflate(R.menu.nb_board_moderator, menu);
            } else if (presenter.getBoard().getRole().isMember()) {
                inflater.inflate(R.menu.nb_board_member, menu);
            } else {
                inflater.inflate(R.menu.nb_board, menu);
            }
        }

        // Every menu resource inflated above must contain item_search, or findItem returns null
        // here.
        menu.findItem(R.id.item_search).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.new_text) {
            Intent intent = new Intent(this, NbTextMessageActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.board_members || id == R.id.manage_team) {
            Intent intent = new Intent(this, NbBoardMemberActivity.class);
            intent.putExtra("BOARD_ID", presenter.getBoard().getId());
            startActivity(intent);
            return true;
        } else if (id == R.id.board_tasks) {
            return true;
        } else if (id == R.id.add_members) {
            Intent intent = new Intent(this, NbBoardInviteActivity.class);
            intent.putExtra("BOARD_ID", boardId);
            // Before the board loads, the community id is sent as 0.
            intent.putExtra("COMMUNITY_ID", (presenter.getBoard() != null) ? presenter.getBoard().getCommunityId() : 0L);
            startActivity(intent);
            return true;
        } else if (id == R.id.toolbar) {
            // Consumes the selection only for personal boards.
            return presenter.getBoard() != null && presenter.getBoard().isPersonal();
        } else if (id == R.id.board_details) {
            showDetails();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and onStart, so onResume hands the restored id to the pager adapter,
        // while the presenter was already built from the intent value.
        boardId = savedInstanceState.getLong("BOARD_ID");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, while the pager below is built only once per instance.
        presenter.initPresenter();
        updateBoard();
        if (!isContentLoaded) {
            pagerAdapter = new NbTaskPagerAdapter(getSupportFragmentManager(), boardId, presenter.getCommId());
            viewPager.setAdapter(pagerAdapter);
            tabs.setupWithViewPager(viewPager);
            isContentLoaded = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Pairs with onRestoreInstanceState, which reads the same key back.
        outState.putLong("BOARD_ID", boardId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSearchRequested() {
        Bundle appData = new Bundle();
        // The search receives the loaded board's id under the lowercase key "board_id".
        appData.putLong("board_id", presenter.getBoard().getId());
        startSearch(null, false, appData, false);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with deregistration in onStop, so the presenter gets bus events only while the
        // activity is started.
        presenter.registerOnBus();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.deregisterFromBus();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // The up arrow behaves exactly like back.
        return false;
    }

    @Override
    public void onTaskItemClick(long noticeId, boolean isPending, long commId) {
        try {
            Intent intent = new Intent(this, NbTaskItemActivity.class);
            intent.putExtra("NOTICE_ID", noticeId);
            intent.putExtra("IS_PENDING", isPending);
            intent.putExtra("COMMUNITY_ID", commId);
            startActivityForResult(intent, ACTIVITY_REQUEST_CODE_TASK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void responseHandler(int request) {
        // Only the board response is handled; other request codes are ignored.
        if (request == REQUEST_GET_BOARD) {
            try {

                updateBoard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
