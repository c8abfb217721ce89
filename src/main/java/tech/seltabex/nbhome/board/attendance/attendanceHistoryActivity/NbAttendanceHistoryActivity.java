/*
 * Shows the user's attendance history as a pull-to-refresh list of day headers and shift rows.
 * onCreate sets the layout, builds the presenter, then wires the views and an adapter that reads
 * its rows straight from the presenter's list. The presenter is on the bus only between onResume
 * and onPause. It reports back through responseHandler and errorHandler with the history request
 * code, which switch between the list and an empty-content view. A swipe asks the presenter to
 * fetch again.
 */
package tech.seltabex.nbhome.board.attendance.attendanceHistoryActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.board.attendance.NbAttendanceInterface;

/**
 * Implements NbAttendanceInterface so the presenter can drive this screen through request codes;
 * only REQUEST_ATTENDANCE_HISTORY changes anything here, and other codes are ignored.
 */
public class NbAttendanceHistoryActivity extends NbAbstractActivity implements NbAttendanceInterface {

    //members
    public NbAttendanceHistoryRecyclerAdapter adapter;
    /**
     * Created in initData; initView and the lifecycle methods use it, so initData must run before
     * them.
     */
    public NbAttendanceHistoryPresenter presenter;
    //views
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView rvHistory;
    public Toolbar toolbar;
    public View noContentLayout;
    public ProgressBar progressBar;

    /**
     * Initialise the classes
     */
    private void initData() {
        try {
            // This activity serves both as the Context the presenter uses to read the team id and
            // as its callback interface.
            presenter = new NbAttendanceHistoryPresenter(this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialise intent data
     */
    private void initIntent() {
        try {
            getIntent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialise views
     */
    private void initView() {
        try {
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_recycler);
            rvHistory = (RecyclerView) findViewById(R.id.rv_attendance_history);
            noContentLayout = findViewById(R.id.no_content_layout);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            //set listeners
            swipeRefreshLayout.setOnRefreshListener(() -> presenter.fetchAttendanceHistory());

            //design swipeRefreshLayout layout and recycler
            swipeRefreshLayout.setColorSchemeResources(R.color.light_blue, R.color.primary, R.color.accent);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rvHistory.setLayoutManager(linearLayoutManager);
            // The adapter holds the presenter rather than a copy of its rows, so a rebuilt list
            // only needs notifyDataSetChanged to appear.
            adapter = new NbAttendanceHistoryRecyclerAdapter(presenter);
            rvHistory.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ApiErrorV2(NbApiCallFails apiError) {
        NbCommonApp.INSTANCE.handleApiError(apiError, this);
    }

    @Override
    public void apiError(NbApiError apiError) {
        handleError(apiError);
    }

    @Override
    public void errorHandler(int value) {
        // request code 3: attendance history
        if (value == REQUEST_ATTENDANCE_HISTORY) {
            // Stops the swipe spinner and swaps the list for the no-content view; reached for
            // missing history and on any exception while building the rows.
            swipeRefreshLayout.setRefreshing(false);
            rvHistory.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_attendance_history);
        // The layout must be set before initView looks up views, and initData must run before
        // initView because the adapter and the refresh listener both use the presenter.
        initIntent();
        initData();
        initView();
    }

    /**
     * Once unregistered, bus events posted while paused are not delivered to this presenter.
     */
    @Override
    public void onPause() {
        super.onPause();

        //de-register from bus
        presenter.deregisterFromBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering lets the presenter receive the team selection, whose handler starts a fetch.
        presenter.registerOnBus();
    }

    @Override
    public void postRequest(int value) {

    }

    @Override
    public void preRequest(int value) {
    }

    @Override
    public void responseHandler(int value) {
        if (value == REQUEST_ATTENDANCE_HISTORY) {
            swipeRefreshLayout.setRefreshing(false);
            rvHistory.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // The presenter rebuilds the whole list in place before calling here, so a full
            // data-set refresh is used.
            adapter.notifyDataSetChanged();
        }
    }
}
