/*
 * Hosts the in-app notification list. It owns the views and an NbNotificationFragmentPresenter,
 * and it redraws itself when the presenter calls back through NbNotificationFragmentInterface. The
 * host activity must implement NotificationFragmentListener, which onAttach checks, and it
 * receives item clicks. The presenter is built in onCreateView. onResume puts it on the bus and
 * loads the first page, and onPause takes it off. Scrolling near the end asks for the next page
 * and a swipe asks for a fresh first page. The presenter answers through postRequest and
 * responseHandler, which switch between the spinner, the list and the blank layout.
 */
package tech.seltabex.nbcommon.nbnotification.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.listener.NotificationFragmentListener;
import tech.seltabex.nbcommon.model.enums.NbNotificationType;
import tech.seltabex.nbcommon.util.NbEndlessRecyclerOnScrollListener;

public class NbNotificationFragment extends Fragment implements NbNotificationFragmentInterface, NbNotificationRecyclerAdapter.InAppNotificationItemListener {
    public static final String TAG = NbNotificationFragment.class.getSimpleName();
    /**
     * Created in onCreateView, so onResume, onPause and the scroll and refresh callbacks depend on
     * onCreateView having run first.
     */
    public NbNotificationFragmentPresenter presenter;
    public RecyclerView notificationRecyclerView;
    public NbNotificationRecyclerAdapter adapter;
    public long communityId;
    public View blankLayout;
    public ProgressBar progressBar;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Host activity, set in onAttach and cleared in onDetach; itemClick and onActivityCreated use
     * it directly, so they depend on running while the fragment is attached.
     */
    public NotificationFragmentListener mListener;


    public NbNotificationFragment() {
    }

    public static NbNotificationFragment getInstance() {
        NbNotificationFragment fragment = new NbNotificationFragment();
        // An empty Bundle still makes getArguments non-null, which initIntent requires before it
        // reads the community id.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        try {
            presenter = new NbNotificationFragmentPresenter(requireContext(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initIntent() {
        try {
            if (getArguments() != null) {
                communityId = NbCommonApp
                        .INSTANCE
                        .getTeamState()
                        .getTeamId(requireContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initView(View parent) {

        try {
            blankLayout = parent.findViewById(R.id.blank_layout);
            progressBar = parent.findViewById(R.id.progressbar);
            notificationRecyclerView = parent.findViewById(R.id.notification_recycler);
            refreshLayout = parent.findViewById(R.id.srl_recycler);

            adapter = new NbNotificationRecyclerAdapter(this);
            notificationRecyclerView.setAdapter(adapter);

            LinearLayoutManager lm = new LinearLayoutManager(getContext());

            notificationRecyclerView.setLayoutManager(lm);
            // Each load-more call ignores the page number it is given; fetchNotifications(true)
            // moves the presenter's own offset on by 10 instead.
            notificationRecyclerView.addOnScrollListener(new NbEndlessRecyclerOnScrollListener(lm) {
                @Override
                public void onLoadMore(int current_page) {
                    presenter.fetchNotifications(true);
                }
            });
            // A swipe asks for the first page again; postRequest later clears the refreshing state
            // when the database read reports back.
            refreshLayout.setOnRefreshListener(() -> presenter.fetchNotifications(false));
            refreshLayout.setColorSchemeResources(R.color.light_blue, R.color.primary, R.color.accent);
            // Start in the loading state until the presenter's first postRequest picks either the
            // list or the blank layout.
            progressBar.setVisibility(View.VISIBLE);
            blankLayout.setVisibility(View.GONE);
            notificationRecyclerView.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void itemClick(NbNotificationType eventType, Long notificationId, boolean isRead, long... ids) {
        // Only unread items trigger a read request; the adapter repaints the row as read after
        // this call returns.
        if (!isRead)
            presenter.setNotificationRead(notificationId);

        // ids arrive as community id, board id, then notice id or task id, in the order the
        // adapter builds them.
        mListener.inAppNotificationItemClick(eventType, ids);
    }

    @Override
    public void postRequest(int RequestType) {
        // Request codes other than these two are ignored here.
        switch (RequestType) {
            case INAPP_NOTIFICATIONS_REQUEST:
                progressBar.setVisibility(View.GONE);
                notificationRecyclerView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                blankLayout.setVisibility(View.GONE);
                break;
            case INAPP_NOTIFICATIONS_REQUEST_EMPTY:
                progressBar.setVisibility(View.GONE);
                notificationRecyclerView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                blankLayout.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void preRequest(int RequestType) {

        switch (RequestType) {
            case INAPP_NOTIFICATIONS_REQUEST:
                progressBar.setVisibility(View.VISIBLE);
                blankLayout.setVisibility(View.GONE);
                notificationRecyclerView.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void errorHandler(int RequestType) {

    }

    @Override
    public void responseHandler(int RequestType) {
        switch (RequestType) {
            case INAPP_NOTIFICATIONS_REQUEST:
                // The adapter shares the presenter's list object, so only the setList and notify
                // step is posted to the main thread; while the RecyclerView is mid-layout the
                // notify is skipped for this call, even though the presenter has already refilled
                // the shared list.
                if (!(notificationRecyclerView.isComputingLayout())) {
                    NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(() -> {
                        adapter.setList(presenter.getNotificationData());
                        adapter.notifyDataSetChanged();
                    });
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onAttach, so mListener is already set; the "inapp" key is passed to the host
        // as is.
        mListener.updateHomeOverflow("inapp");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NotificationFragmentListener) {
            mListener = (NotificationFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement NoitificationFragment.NotificationFragmentListener");
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = layoutInflater.inflate(R.layout.f_notification_center, container, false);
        // The presenter is rebuilt each time the view is created, so it starts again with an empty
        // list and offset 0.
        initData();
        initView(view);
        return view;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, done events and push updates go unhandled until onResume registers again.
        presenter.deregisterFromBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before fetching lets the NbGetNotificationsDone event from the server
        // request reach fetchNotificationsDone.
        presenter.registerOnBus();
        presenter.fetchNotifications(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        try {
            // The presenter reacts to push-triggered updates only while this flag is true, which
            // needs the fragment to be both visible and resumed; presenter can still be null
            // before onCreateView.
            if (isVisibleToUser && isResumed()) {
                if (presenter != null) {
                    presenter.isActivityVisible = true;
                }
            } else {
                if (presenter != null) {
                    presenter.isActivityVisible = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
