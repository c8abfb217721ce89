/*
 * Lists the checklist notices of one board in a swipe-to-refresh list with endless scrolling. The
 * arguments from newInstance supply the board id, the team id and the pending flag. onCreateView
 * reads them, binds the views and attaches the listeners, and only then creates the list
 * presenter, which reports back through preRequest, responseHandler and postRequest with a request
 * code. Database or API results refresh the adapter on the main thread; if the very first result
 * holds a single notice, that notice is opened through the host activity and the host is finished.
 * The presenter is registered on the bus only between onResume and onPause.
 */
package tech.seltabex.nbhome.board.reportActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.util.NbEndlessRecyclerOnScrollListener;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.board.NbBoardInterface;
import tech.seltabex.nbhome.worker.NBSubmitChecklist;

/**
 * Fragment that lists the checklist notices of a board.
 */
public class NbReportChecklistFragment extends Fragment implements NbBoardInterface {
    /**
     * Set in onAttach when the host implements the interface, and cleared in onDetach.
     */
    public TaskActivityFragmentCommInterface listener;

    private View fragmentView;
    /**
     * Passed on to the task screen with each item click; the pager's only page sets it to true.
     */
    private boolean isPending;
    private long boardId;
    private long commId;

    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private NbReportChecklistFragmentPresenter presenter;
    private NbReportChecklistRvAdapter recyclerViewAdapter;
    /**
     * Host activity captured in onActivityCreated; used to finish the host and to start
     * submissions.
     */
    private Activity activity;
    private ProgressBar progressBar;
    private SwipeRefreshLayout srlRecycler;
    private LinearLayout noContentLayout;
    /**
     * Cleared by the first adapter refresh, so a single notice can be opened automatically at most
     * once.
     */
    private boolean isFirstTime = true;

    /**
     * This Method initializes the data
     * Which is used in the fragment for display.
     * Passed using Bundle.
     *
     */
    private void initData() {
        try {

            // Without arguments the ids stay 0 and isPending stays false.
            if (getArguments() != null) {
                isPending = getArguments().getBoolean("IS_PENDING");
                boardId = getArguments().getLong("BOARD_ID");
                commId = getArguments().getLong("COMM_ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        // Each load-more event from the scroll listener asks the presenter for its next data.
        recyclerView.addOnScrollListener(
                new NbEndlessRecyclerOnScrollListener(mLayoutManager) {
                    @Override
                    public void onLoadMore(int page) {
                        presenter.loadNextDataFromApi();
                    }
                });

        // A pull-to-refresh first starts a sync of queued submissions when online, then reloads
        // the data from the API.
        srlRecycler.setOnRefreshListener(
                () -> {
                    submitChecklists();
                    presenter.loadNextDataFromApi();
                });
    }

    private void initView() {
        try {
            progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar);
            srlRecycler = (SwipeRefreshLayout) fragmentView.findViewById(R.id.srl_recycler);
            recyclerView = (RecyclerView) fragmentView.findViewById(R.id.notice_recycler);
            mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            srlRecycler.setColorSchemeResources(
                    R.color.light_blue, R.color.primary, R.color.accent);
            noContentLayout = (LinearLayout) fragmentView.findViewById(R.id.no_content_layout);
            noContentLayout.setVisibility(View.GONE);
            srlRecycler.setVisibility(View.VISIBLE);
            // The spinner shows from the start; postRequest turns it off when a request completes.
            srlRecycler.setRefreshing(true); /*on initial load spinner must show*/
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NbReportChecklistFragment newInstance(
            int sectionNumber, long boardId, long commId, boolean isPending) {
        NbReportChecklistFragment fragment = new NbReportChecklistFragment();
        Bundle args = new Bundle();
        // Stored one-based, so section 0 is stored as 1.
        args.putInt("num", sectionNumber + 1);
        args.putBoolean("IS_PENDING", isPending);
        args.putLong("BOARD_ID", boardId);
        args.putLong("COMM_ID", commId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Content Visibility, if Presenter Post has not been loaded, then no Content
     * Found Layout will be visible.
     *
     */
    private void setContentVisiblity() {
        // A null or empty list hides both the list and its refresh layout and shows the empty
        // view, so pull-to-refresh is not reachable until data arrives.
        if (null != presenter.getPosts() && 0 < presenter.getPosts().size()) {
            recyclerView.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
            srlRecycler.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
            srlRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the presenter for this board and attaches the list adapter.
     */
    private void setData() {
        // Must run after initView, because the adapter is set on recyclerView and the presenter
        // reads the ids from initData.
        presenter = new NbReportChecklistFragmentPresenter(boardId, commId, this, false);
        presenter.initPresenter(getContext(), 10);
        recyclerViewAdapter = new NbReportChecklistRvAdapter(getActivity(), presenter);
        recyclerView.setAdapter(recyclerViewAdapter);
    }

    /**
     * Refreshes the list; on the first load a single checklist is opened directly
     * and this screen is closed.
     */
    private void setDataToAdapter() {
        recyclerViewAdapter.notifyDataSetChanged();
        // Example: if the first result holds exactly one notice, it opens directly and the host
        // finishes; if the first result holds two or more, the list is shown, and any later single
        // result is only listed.
        if (null != presenter.getPosts() && 1 == presenter.getPosts().size() && isFirstTime) {
            isFirstTime = false;
            listener.onTaskItemClick(
                    presenter.getPosts().get(0).getNotice().getId(),
                    isPending,
                    presenter.getCommId());
            activity.finish();
        }
        isFirstTime = false;
    }

    /**
     * Submits the pending checklists when online
     *
     */
    private void submitChecklists() {
        // Connectivity comes from the shared system state, not from the host activity's flag.
        if (NbCommonApp.INSTANCE.getSystemState().isConnected()) {
            new NBSubmitChecklist(
                    activity, NbCommonApp.INSTANCE.getTeamState().getTeamId(requireContext()))
                    .syncAllOnce();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Captured here so setDataToAdapter and submitChecklists have the host available.
        activity = getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TaskActivityFragmentCommInterface) {
            listener = (TaskActivityFragmentCommInterface) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentView = inflater.inflate(R.layout.nb_f_report_checklist_list, container, false);
        /* Read the fragment arguments */
        initData();
        /* Find ids of all the layout elements in the fragment.*/
        initView();
        /* Attach listeners to each view element to handle the event caused by user interaction */
        initListener();
        /* Initialise the presenter here */
        setData();
        return fragmentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.deregisterFromBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.registerOnBus();
        // Starts a load of posts on every resume; the results return through responseHandler.
        presenter.fetchPostsAsyncTask(3);
    }

    @Override
    public void postRequest(int requestCode) {
        try {
            // The completion of any request ends the refresh spinner, whatever its request code.
            if (srlRecycler.isRefreshing()) {
                srlRecycler.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void preRequest(int requestCode) {
        // Only API requests turn the spinner on; database reads do not.
        if (requestCode == REQUEST_ALL_POST_API) {
            try {
                srlRecycler.setRefreshing(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void responseHandler(int requestCode) {
        // View updates run on the main-thread executor, whatever thread calls this method.
        NbCommonApp.INSTANCE
                .getAppExecutors()
                .mainThread()
                .execute(
                        () -> {
                            setContentVisiblity();
                            // With no posts, only the visibility changes; the progress bar and the
                            // adapter are left as they are.
                            if (null != presenter.getPosts() && !presenter.getPosts().isEmpty()) {
                                progressBar.setVisibility(View.GONE);
                                switch (requestCode) {
                                    case REQUEST_ALL_POST_DB: {
                                        try {
                                            setDataToAdapter();
                                            // When offline, the spinner stops after the database
                                            // result; when online it keeps running until
                                            // postRequest.
                                            if (!NbCommonApp.INSTANCE.getSystemState().isConnected()) {
                                                srlRecycler.setRefreshing(false);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                    case REQUEST_ALL_POST_API: {
                                        try {
                                            setDataToAdapter();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                }
                            }
                        });
    }

    @Override
    public void errorHandler(int requestCode) {/* not to be implemented */}

    /**
     * Implemented by the host activity to open a notice; onAttach checks for it before storing the
     * listener.
     */
    public interface TaskActivityFragmentCommInterface {
        void onTaskItemClick(long noticeId, boolean isPending, long commId);
    }
}
