/*
 * Shows one tab of the task pager: the pending or the completed tasks of one board and community,
 * chosen by the IS_PENDING argument. newInstance packs the arguments, and onCreateView unpacks
 * them into a presenter and wires up the list, swipe refresh and empty placeholder. Around each
 * REQUEST_TASKS_API load the presenter calls preRequest, postRequest and responseHandler, which
 * start and stop the spinner and give the adapter a copy of the models. While resumed, the
 * fragment watches network state and reloads when the connection returns. In the new flow it shows
 * a blocking retry dialog when offline or when an API call fails on the bus.
 */
package tech.seltabex.nbhome.board.taskActivity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import tech.seltabex.nbcommon.NbBusProvider;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.api2.NbRemoteConfig;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.board.NbBoardInterface;

/**
 * NB TASK FRAGMENT
 * This is the fragment for different tabs in NB TASK activity
 */

public class NbTaskFragment extends Fragment implements NbBoardInterface {

    private long boardId;

    private boolean isPending;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout srlRecycler;
    private LinearLayout noContentLayout;
    private View fragmentView;
    private ImageView noContentImage;
    private TextView noContentText;
    private NbTaskListRecyclerViewAdapter recyclerViewAdapter;
    private NbTaskFragmentPresenter presenter;
    private long commId;
    private ProgressBar progress_bar;
    /**
     * Time of the last reload started by the network observer. Starting at 0 means the first
     * connected update always reloads.
     */
    private long lastInitCallTime = 0;
    /**
     * Latest connectivity seen by the observer; it picks the dialog message and decides whether
     * Retry raises the dialog again.
     */
    private boolean isConnected = false;
    public boolean newFlow = false;
    /**
     * Holds the dialog on screen, so a second one is not stacked on top of it.
     */
    public AlertDialog noInternetAlertDialog = null;

    private void handleNoInternetDialogClick() {
        // Retry reloads through the presenter and shows the spinner at once; if the device is
        // still offline in the new flow, the dialog comes back.
        presenter.initPresenter();
        srlRecycler.setRefreshing(true);
        if (newFlow && !isConnected)
            slowInternetPopup();
    }

    private void initData() {
        try {
            newFlow = NbRemoteConfig.INSTANCE.isNewFlowEnableSlowInternet(NbCommonApp.INSTANCE.getTeamState().getTeamId(requireContext()));
            // Without arguments the ids stay 0 and isPending stays false, so the tab shows
            // completed tasks.
            if (getArguments() != null) {
                isPending = getArguments().getBoolean("IS_PENDING");
                boardId = getArguments().getLong("BOARD_ID");
                commId = getArguments().getLong("COMM_ID");
            }
            presenter = new NbTaskFragmentPresenter(getContext(), isPending, boardId, commId, this);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void initView() {
        try {
            srlRecycler = (SwipeRefreshLayout) fragmentView.findViewById(R.id.srl_recycler);
            recyclerView = (RecyclerView) fragmentView.findViewById(R.id.notice_recycler);
            // Pull-to-refresh reloads the pending posts from the start through the presenter.
            srlRecycler.setOnRefreshListener(() -> presenter.getPendingPostsInit());
            srlRecycler.setColorSchemeResources(R.color.light_blue, R.color.primary, R.color.accent);
            recyclerViewAdapter = new NbTaskListRecyclerViewAdapter(this.getActivity());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(recyclerViewAdapter);


            noContentLayout = (LinearLayout) fragmentView.findViewById(R.id.no_content_layout);
            noContentImage = (ImageView) fragmentView.findViewById(R.id.no_content_image);
            noContentText = (TextView) fragmentView.findViewById(R.id.no_content_text);
            progress_bar = (ProgressBar) fragmentView.findViewById(R.id.progress_bar);
            noContentLayout.setVisibility(View.GONE);
            srlRecycler.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static NbTaskFragment newInstance(int num, long boardId, long commId, boolean isPending) {
        NbTaskFragment fragment = new NbTaskFragment();
        Bundle args = new Bundle();
        args.putInt("num", num + 1);
        args.putBoolean("IS_PENDING", isPending);
        args.putLong("BOARD_ID", boardId);
        args.putLong("COMM_ID", commId);
        fragment.setArguments(args);
        return fragment;
    }


    private void setContentVisiblity() {
        // With two models the list shows and the progress bar hides. With zero, the list and its
        // swipe container hide and the placeholder reads as no pending or no completed tasks,
        // depending on isPending. While the container is hidden, pull-to-refresh is unavailable
        // until a later response brings items.
        if (presenter.getPendingItemDataModels().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
            srlRecycler.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
            srlRecycler.setVisibility(View.GONE);
            if ((isPending)) {
                noContentImage.setImageResource(R.drawable.nb_task_completed_big);
                noContentText.setText(getResources().getString(R.string.label_task_no_pending_tasks));

            } else {
                noContentImage.setImageResource(R.drawable.nb_task_big);
                noContentText.setText(getResources().getString(R.string.label_task_no_completed_tasks));

            }
        }
    }

    @Subscribe
    public void onApiFails(NbApiCallFails event) {
        // API failures raise the dialog only in the new flow; otherwise this handler ignores them.
        if (newFlow)
            slowInternetPopup();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView finds views inside fragmentView, so the layout must be inflated before it runs.
        fragmentView = inflater.inflate(R.layout.nb_f_task_list, container, false);
        initData();
        initView();
        return fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Bus events reach this fragment only between onResume and onPause.
        NbBusProvider.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        NbBusProvider.getInstance().register(this);
        // Observed with the fragment as lifecycle owner; each update shows the spinner while
        // connected and hides it while offline.
        NbCommonApp.INSTANCE.getNetworkState().observe(this, networkState -> {
            srlRecycler.setRefreshing(networkState.isConnected());
            isConnected = networkState.isConnected();
            long currentTime = System.currentTimeMillis();

            // reload at most once per 700 ms when the connection is back
            if (networkState.isConnected() && (currentTime - lastInitCallTime > 700)) {
                // Example: with the last reload at 1000 ms, an update at 1500 ms is skipped (500
                // is not over 700), while one at 1800 ms reloads.
                lastInitCallTime = currentTime;
                presenter.initPresenter();
            }

            // Offline in the new flow raises the retry dialog on each such update; the check in
            // slowInternetPopup keeps it to one dialog.
            if (newFlow && !isConnected)
                slowInternetPopup();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Presenter bus registration spans onStart to onStop, which is wider than the fragment's
        // own onResume to onPause registration.
        presenter.registerOnBus();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.deregisterFromBus();
    }

    @Override
    public void postRequest(int request) {
        if (request == REQUEST_TASKS_API) {
            try {
                // Ends the spinner that preRequest started for the task load.
                srlRecycler.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void preRequest(int request) {
        if (request == REQUEST_TASKS_API) {
            try {
                // start refreshing unless it already is
                if (!srlRecycler.isRefreshing()) {
                    srlRecycler.setRefreshing(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void responseHandler(int request) {
        if (request == REQUEST_TASKS_API) {
            try {
                // Visibility is settled first. The adapter then gets its own list copy, so later
                // changes to the presenter's list do not reach it until the next response.
                setContentVisiblity();

                recyclerViewAdapter.setModels(new ArrayList<>(presenter.getPendingItemDataModels()));
                recyclerViewAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void errorHandler(int request) {

    }


    public void slowInternetPopup() {
        if (isRemoving() || isDetached())
            return;
        // The UI work goes through the main-thread executor, and isAdded is checked again when it
        // runs.
        NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(() -> {
            // The fragment may have left its activity before this runs.
            if (!isAdded())
                return;
            srlRecycler.setRefreshing(false);
            // While connected, the failure shows the general error text; otherwise it shows the
            // no-connection text.
            String errorMsg = getString(isConnected ? R.string.no_internet_error_msg : R.string.message_no_internet_connection);
            // A dialog already on screen is left alone, so repeated failures show only one dialog.
            if (noInternetAlertDialog == null || !noInternetAlertDialog.isShowing()) {
                noInternetAlertDialog = new AlertDialog.Builder(requireContext())
                        .setTitle("")
                        .setMessage(errorMsg)
                        .setPositiveButton(R.string.retry, (dialog, whichButton) -> {
                            // The dialog cannot be cancelled, so Retry is the only way out. It
                            // reloads, and clearing the field lets a later failure build a new
                            // dialog.
                            handleNoInternetDialogClick();
                            noInternetAlertDialog = null;
                        })
                        .setCancelable(false)
                        .setIcon(null)
                        .show();
            }
        });
    }


    /**
     * Callback the hosting activity implements to open a task; NbTaskActivity implements it and
     * starts the task item screen with these three values.
     */
    public interface TaskActivityFragmentCommInterface {
        void onTaskItemClick(long noticeId, boolean isPending, long commId);
    }
}
