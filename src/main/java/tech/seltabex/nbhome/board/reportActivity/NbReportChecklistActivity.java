/*
 * Shows the checklist notices of one board: the board id comes from the launching intent, a
 * presenter loads the board for the toolbar title and subtitle, and a one-page pager hosts the
 * list fragment. Setup in onCreate runs in a fixed order: intent extras, then the presenter (which
 * needs boardId), then views, then listeners (which need the pending bar view), then a one-off
 * sync of queued checklist submissions when online. Each onResume registers the presenter on the
 * bus and refreshes the board and the pending-submissions bar, and shows a slow-internet popup
 * when the remote-config new flow is on and the device is offline; onPause unregisters the
 * presenter. The fragment reports item clicks back through onTaskItemClick, which opens the notice
 * task screen.
 */
package tech.seltabex.nbhome.board.reportActivity;

import app.home.board.report.ChecklistNoInternetRunnable;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.squareup.otto.Subscribe;

import java.util.Locale;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.api2.NbRemoteConfig;
import tech.seltabex.nbcommon.core.NbNotificationProvider;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbhome.NbHomeApp;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.board.NbBoardDetailActivity;
import tech.seltabex.nbhome.board.NbBoardInterface;
import tech.seltabex.nbhome.notice.checklistSyncActivity.NbChecklistSyncActivity;
import tech.seltabex.nbhome.notice.noticeTaskActivity.NbNoticeTaskActivity;
import tech.seltabex.nbhome.worker.NBSubmitChecklist;

/**
 * This Activity is for Task module
 */
public class NbReportChecklistActivity extends NbAbstractActivity implements

        SearchView.OnQueryTextListener, NbBoardInterface, NbReportChecklistFragment.TaskActivityFragmentCommInterface,
        View.OnClickListener {
    /**
     * Request code the presenter passes to responseHandler once its board has loaded; it must
     * equal the presenter's own value of 1 or the title is never refreshed from that callback.
     */
    public final int REQUEST_GET_BOARD = 1;
    /**
     * Request code used when starting the notice task screen from onTaskItemClick.
     */
    public final int ACTIVITY_REQUEST_CODE_TASK = 2;
    public NbReportChecklistPresenter presenter;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabs;
    public View container;
    public LinearLayout ll_pending_layout;
    public TextView tv_checklist_pending, tv_sync_pending;
    /**
     * Read from remote config for the current team in initData; when true, offline states show the
     * slow-internet popup instead of the toast and the base class no-internet handling.
     */
    public boolean newFlow = false;
    public AlertDialog noInternetAlertDialog = null;
    /**
     * Stays 0 when neither the ID nor the BOARD_ID extra is present; saved and restored under the
     * BOARD_ID key.
     */
    private long boardId = 0;
    private boolean isPromo;
    /**
     * True only when the launch intent carries NOTIFICATION and the activity is not being
     * recreated; initData then clears that notification once.
     */
    private boolean clearNotification = false;
    private NbReportChecklistPagerAdapter pagerAdapter;
    /**
     * Guards onResume so the pager adapter is created on the first resume only, not on every
     * return to the screen.
     */
    private boolean isContentLoaded;


    /**
     * Goes to Sync Screen, for Multiple submission
     *
     */
    private void goToChecklistSyncActivity() {
        Intent intent = new Intent(this, NbChecklistSyncActivity.class);
        intent.putExtra("BOARD_ID", boardId);
        startActivity(intent);
    }

    /**
     * Shows the pending bar when checklist submissions of this board are still waiting to sync,
     * hides it otherwise.
     *
     */
    private void handlePendingSyncView() {
        // The count is read again on each call, so the bar reflects submissions queued or synced
        // since the last refresh; for example 1 yields "1 submission is " and 3 yields "3
        // submissions are ".
        int taskSize = presenter.getPendingSubmissionCount();
        if (taskSize > 0) {
            ll_pending_layout.setVisibility(View.VISIBLE);
            if (taskSize == 1) {
                tv_checklist_pending.setText(
                        String.format(
                                Locale.getDefault(), "%d submission is ", taskSize));
            } else {
                tv_checklist_pending.setText(
                        String.format(
                                Locale.getDefault(), "%d submissions are ", taskSize));
            }
        } else {
            // A count of zero hides the bar with GONE, so it takes no layout space.
            ll_pending_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Initial the Presenter for Task Activity,
     */
    private void initData() {
        try {
            // Needs boardId, so initIntent must run first; onResume and the other handlers call
            // presenter without a null check.
            presenter = new NbReportChecklistPresenter(this, boardId, this);
            if (clearNotification) {
                // The notification id used is the current team id from team state, which getCommId
                // returns, not the board id.
                NbNotificationProvider.removeNotification(NbReportChecklistActivity.this,
                        presenter.getCommId());
                NbHelper.sendSdkLaunchBroadcast(this, "notification");
            }
            // Evaluated once per creation for the team that is current at that moment.
            newFlow =
                    NbRemoteConfig.INSTANCE.isNewFlowEnableSlowInternet(
                            NbCommonApp.INSTANCE.getTeamState().getTeamId(NbReportChecklistActivity.this));
            isContentLoaded = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the Intent Data that which board is selected to show the Tasks
     *
     */
    private void initIntent() {
        try {
            Intent intent = getIntent();
            // A string ID extra takes precedence over the long BOARD_ID extra; a non-numeric ID
            // throws, is caught, leaves boardId at 0 and skips reading the NOTIFICATION and PROMO
            // extras.
            String id = intent.getStringExtra("ID");

            if (id != null) {
                boardId = Long.parseLong(id);
            } else {
                boardId = intent.getLongExtra("BOARD_ID", 0);
            }

            clearNotification = intent.getBooleanExtra("NOTIFICATION", false);
            isPromo = intent.getBooleanExtra("PROMO", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click on the pending bar opens the sync screen; the bar is refreshed
     * whenever the checklist sync timestamp changes.
     *
     */
    private void initListener() {
        // Must run after initView so ll_pending_layout is already bound.
        ll_pending_layout.setOnClickListener(view -> goToChecklistSyncActivity());
        // Each new sync timestamp recounts the pending submissions, so the bar updates after a
        // sync finishes elsewhere.
        NbHomeApp.INSTANCE.getChecklistSyncTimestamp().observe(this,
                aLong -> {
                    handlePendingSyncView();
                });
    }

    private void initView() {
        // initialise toolbar
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            container = findViewById(R.id.container);
            viewPager = (ViewPager) findViewById(R.id.task_view_pager);
            tabs = (TabLayout) findViewById(R.id.tabs);
            ll_pending_layout = (LinearLayout) findViewById(R.id.ll_pending_layout);
            tv_checklist_pending = (TextView) findViewById(R.id.tv_checklist_pending);
            tv_sync_pending = (TextView) findViewById(R.id.tv_sync_pending);
            // Taps on the toolbar go to onClick, which may open the board details screen.
            toolbar.setOnClickListener(this);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDetails() {
        Intent intent = new Intent(NbReportChecklistActivity.this, NbBoardDetailActivity.class);
        intent.putExtra("BOARD_ID", boardId);
        startActivity(intent);
    }

    /**
     * Sync All the Task, Once Activity Launches
     *
     */
    private void submitChecklists() {
        // isConnected is the connectivity flag inherited from the base activity; when it is false
        // no sync is started here.
        if (isConnected) {
            new NBSubmitChecklist(this, NbCommonApp.INSTANCE.getTeamState().getTeamId(this)).syncAllOnce();
        }
    }

    private void updateBoard() {
        // The board is loaded asynchronously and can still be null on the first resume; the title
        // is then set later, when responseHandler receives the loaded board.
        if (presenter.getBoard() == null) {
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(presenter.getBoard().getDisplayName());
            getSupportActionBar().setSubtitle(
                    Html.fromHtml("<small>" + presenter.getBoard().getDescription() + "</small>"));
            invalidateOptionsMenu();
        }
    }

    @Override
    @Subscribe
    public void ApiErrorV2(NbApiCallFails apiCallFails) {
        // The shared handler runs first, then the user sees either the popup under the new flow or
        // a short no-connection toast.
        NbCommonApp.INSTANCE.handleApiError(apiCallFails, this);
        if (newFlow) {
            slowInternetPopup();
        } else {
            Toast.makeText(getApplicationContext(), R.string.message_no_internet_connection, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    @Subscribe
    public void apiError(NbApiError error) {
        handleError(error);
    }

    @Override
    public void errorHandler(int requestCode) {/*Not to be implemented*/}

    @Override
    public void noInternet(boolean noInternet) {
        // Under the new flow the base handling is skipped, and the popup from onResume or
        // ApiErrorV2 is shown instead.
        if (!newFlow) {
            super.noInternet(noInternet);
        }
    }

    @Override
    public boolean onQueryTextChange(String text) {
        // Query text changes are reported as handled, and no filtering takes place.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Details open only for a loaded, non-personal board, and RECORD or ISSUE boards also need
        // a moderator role when a role is present; for example, an ISSUE board with a
        // non-moderator role returns early, while one with no role at all still opens details.
        if (view.getId() == R.id.toolbar) {
            if (null != presenter.getBoard()) {
                if (presenter.getBoard().isPersonal()) {
                    return;
                }
                if (presenter.getBoard().getContentType().equalsIgnoreCase("RECORD")
                        || presenter.getBoard().getContentType().equalsIgnoreCase("ISSUE")) {
                    if (presenter.getBoard().getMembershipRole() != null) {
                        if (!presenter.getBoard().getMembershipRole().isModerator()) {
                            return;
                        }
                    }
                }
                showDetails();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_report_checklist);


        /* Get intent data */
        initIntent();
        // A non-null bundle means the activity is being recreated, so the notification is not
        // cleared a second time.
        if (savedInstanceState != null)
            clearNotification = false;
        /* Create the presenter */
        initData();
        /* Find ids of all the layout elements in the activity.*/
        initView();
        /* Attach listeners to each view element to handle the event caused by user interaction */
        initListener();

        /* Submit pending offline tasks if online */
        submitChecklists();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The history menu item opens the same sync screen as the pending bar.
        if (item.getItemId() == R.id.menu_checklist_history) {
            goToChecklistSyncActivity();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerOnBus in onResume, so bus events reach the presenter only while the
        // screen is in the foreground.
        presenter.deregisterFromBus();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Runs after onCreate but before onResume, so the presenter keeps the id read from the
        // intent while the pager adapter and later intents use this restored value.
        boardId = bundle.getLong("BOARD_ID");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes before initPresenter so the board reply to the request it posts can
        // be received.
        presenter.registerOnBus();
        presenter.initPresenter();
        updateBoard();
        // Set up the ViewPager with the sections adapter.
        if (!isContentLoaded) {
            // The community id handed to the fragments is the current team id from team state.
            pagerAdapter = new NbReportChecklistPagerAdapter(
                    getSupportFragmentManager(), boardId, presenter.getCommId());
            viewPager.setAdapter(pagerAdapter);
            tabs.setupWithViewPager(viewPager);
            // With only one page, the tab strip is hidden.
            tabs.setVisibility(View.GONE);
            isContentLoaded = true;
        }
        handlePendingSyncView();
        // Uses the inherited connectivity flag, so the popup reappears on each resume while the
        // device stays offline.
        if (newFlow && !isConnected) {
            slowInternetPopup();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before calling super so the board id survives recreation; onRestoreInstanceState
        // reads it back.
        outState.putLong("BOARD_ID", boardId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is handled exactly like the back button.
        onBackPressed();
        return false;
    }

    @Override
    public void onTaskItemClick(long noticeId, boolean isPending, long communityId) {
        Intent intent = new Intent(this, NbNoticeTaskActivity.class);
        intent.putExtra("NOTICE_ID", noticeId);
        intent.putExtra("BOARD_ID", boardId);
        intent.putExtra("IS_PENDING", isPending);
        intent.putExtra("COMMUNITY_ID", communityId);
        intent.putExtra("CONTENT_TYPE", "RECORD");
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_TASK);
    }

    @Override
    public void postRequest(int requestCode) {/* do nothing */}

    @Override
    public void preRequest(int requestCode) {/* do nothing */}

    @Override
    public void responseHandler(int requestCode) {
        // Only the board-loaded code is handled, and other codes are ignored.
        if (requestCode == REQUEST_GET_BOARD) {
            try {
                updateBoard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void slowInternetPopup() {
        // A finishing activity gets no popup, for example after the fragment has finished it to
        // open a single checklist directly.
        if (isFinishing()) {
            return;
        }
        // The runnable is bound to this activity and runs on the UI thread, whichever thread calls
        // this method.
        runOnUiThread(new ChecklistNoInternetRunnable(this));
    }
}
