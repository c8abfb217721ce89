/*
 * Drives a home screen with three lists (board summaries, important cards and a quick-tool grid)
 * and a trial-expiry panel that takes the place of the lists. The host activity is captured as a
 * Listener in onAttach, and the team id is read in onCreate. Views are bound in onCreateView, then
 * the presenter and adapters are built and attached in onActivityCreated. On each resume the
 * presenter registers on its bus and requests fresh home data. It reports progress back through
 * preRequest, postRequest and responseHandler with integer codes that switch between the loader,
 * the content and the trial panel. Taps on cards and tools open activities chosen by content or
 * board type.
 */
package tech.seltabex.nbhome.homeFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.quicktool.QuicktoolSelectForwarder;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.core.NbUtil;
import tech.seltabex.nbcommon.managers.NbAnalyticsManager;
import tech.seltabex.nbcommon.managers.NbEventManager;
import tech.seltabex.nbcommon.model.NbHomeImportant;
import tech.seltabex.nbcommon.model.enums.NbAttendanceStatus;
import tech.seltabex.nbcommon.navigation.NbHomeNavigation;
import tech.seltabex.nbcommon.navigation.NbTrainingNavigation;
import tech.seltabex.nbcommon.notification.NBNotificationManager;
import tech.seltabex.nbhome.NbHomeInterface;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.adapter.NbBoardSummaryAdapterV2;
import tech.seltabex.nbhome.adapter.NbHomeImportantsAdapter;
import tech.seltabex.nbhome.adapter.NbQuicktoolsAdapter;
import tech.seltabex.nbhome.analytics.NbHomeAnalytics;
import tech.seltabex.nbhome.board.attendance.attendanceActivity.NbAttendanceActivity;
import tech.seltabex.nbhome.notice.NbNoticeActivity;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

@Keep
public class NbHomeFragmentV2 extends Fragment implements NbHomeInterface {


    public static final String TAG = NbHomeFragmentV2.class.getSimpleName();

    /**
     * Arguments are an empty Bundle, so nothing is carried into the fragment; the team id is read
     * from shared team state in onCreate instead.
     */
    public static NbHomeFragmentV2 getInstance() {
        NbHomeFragmentV2 fragment = new NbHomeFragmentV2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays 0 until onCreate runs; the presenter and board adapter receive whatever value it holds
     * when initData runs.
     */
    private long communityId = 0L;
    /**
     * The host activity, set in onAttach and set back to null in onDetach.
     */
    private Listener mListener;
    /**
     * Captured in onActivityCreated; the adapters and the unknown-type toast use it.
     */
    private Activity activity;

    private RecyclerView boardListView;
    private TextView boardHeader;
    private TextView quickToolsHeader;
    private RecyclerView quickTools;
    private NbBoardSummaryAdapterV2 boardSummaryAdapter;
    private NbQuicktoolsAdapter quicktoolsAdapter;
    /**
     * Replaced by a new instance in updateUiData each time the presenter has important items.
     */
    private NbHomeImportantsAdapter homeImportantsAdapter;
    private NbHomeFragmentPresenter homeFragmentPresenter;
    private View llLoading;
    private View homeContainer;
    private View trialExpiryLayout;
    private TextView trialExpiredTitle;
    private TextView trialExpiredMessage;
    private RecyclerView importants;
    private NestedScrollView nsvHomeFragment;
    private Button trialExpiredContactUs;
    private ImageView trialExpiredImage;
    private ProgressBar trialExpiredProgressbar;

    /**
     * Chooses the target screen from the content type. TASK is matched ignoring case; NOTICE,
     * ACK_USER and COURSE must match exactly. If the task intent comes back null, control falls
     * through to the later checks, and a TASK type then reaches the Unknown Type toast.
     */
    private void importantNavigation(NbHomeImportant nbHomeImportant) {
        if ("TASK".equalsIgnoreCase(nbHomeImportant.getContentType())) {
            Intent intent = NbHomeNavigation.INSTANCE.createNoticeTaskActivityIntent(requireActivity());
            if (intent != null) {
                // A task is opened as if from a notification (NOTIFICATION true), keyed by post id
                // and content id.
                intent.putExtra("POST_ID", nbHomeImportant.getPostId());
                intent.putExtra("NOTICE_ID", nbHomeImportant.getContentId());
                intent.putExtra("CONTENT_TYPE", "TASK");
                intent.putExtra("NOTIFICATION", true);
                startActivity(intent);
                return;
            }
        }
        // Notices and acknowledgement items share NbNoticeActivity, keyed by board id and content
        // id, with NOTIFICATION false.
        if ("NOTICE".equals(nbHomeImportant.getContentType()) || TextUtils.equals("ACK_USER", nbHomeImportant.getContentType())) {
            Intent intent = new Intent(getActivity(), NbNoticeActivity.class);
            intent.putExtra("BOARD_ID", nbHomeImportant.getBoardId());
            intent.putExtra("NOTICE_ID", nbHomeImportant.getContentId());
            intent.putExtra("NOTIFICATION", false);
            startActivity(intent);
        } else if ("COURSE".equals(nbHomeImportant.getContentType())) {
            // A course without a language code goes to the language picker first, which is passed
            // the null code. A course with a code opens directly with the source label HomePage.
            if(nbHomeImportant.getLanguageCode()==null){
                if (getActivity() != null)
                    startActivity(NbTrainingNavigation.INSTANCE.createLanguageSelectIntent(
                            getActivity(), nbHomeImportant.getContentId(),
                            nbHomeImportant.getProgressId(), nbHomeImportant.getTitle(),
                            "Important", nbHomeImportant.getLanguageCode(),
                            NbCommonApp.INSTANCE.getTeamState().getTeamId(requireContext())));
            }else {
                if (getActivity() != null)
                    startActivity(NbTrainingNavigation.INSTANCE.createNbTrainingCourseActivityIntent(
                            getActivity(), nbHomeImportant.getContentId(),
                            nbHomeImportant.getProgressId(), NbCommonApp.INSTANCE.getTeamState().getTeamId(requireContext()),
                            nbHomeImportant.getLanguageCode(), "HomePage", false));
            }
        } else {
            // Relies on the activity field set in onActivityCreated.
            Toast.makeText(activity.getApplicationContext(),"Unknown Type",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The presenter must be built first because every adapter takes it. setData runs last because
     * it attaches the adapters to the RecyclerViews that initView found.
     */
    private void initData() {
        homeFragmentPresenter = new NbHomeFragmentPresenter(requireContext(), this, communityId);
        boardSummaryAdapter = new NbBoardSummaryAdapterV2(homeFragmentPresenter, mListener, communityId);
        // Taps on important cards are routed to importantNavigation.
        homeImportantsAdapter = new NbHomeImportantsAdapter(activity, homeFragmentPresenter, nbHomeImportant -> importantNavigation(nbHomeImportant));
        quicktoolsAdapter = new NbQuicktoolsAdapter(activity, homeFragmentPresenter, new QuicktoolSelectForwarder(this));
       setData();
    }

    /**
     * Reads the current team id from shared team state, not from fragment arguments.
     */
    private void initIntent() {
        communityId = NbCommonApp.INSTANCE.getTeamState().getTeamId(requireContext());
    }

    /**
     * Every lookup sits inside one try block. A failed cast or lookup stops the remaining
     * bindings, leaves those fields null and only prints the stack trace.
     */
    private void initView(View rootview) {
        try {
            nsvHomeFragment = (NestedScrollView) rootview.findViewById(R.id.nsv_home_fragmet);
            llLoading = rootview.findViewById(R.id.ll_loading);
            boardListView = (RecyclerView) rootview.findViewById(R.id.board_list);
            boardHeader = (TextView) rootview.findViewById(R.id.tv_boards);
            homeContainer = rootview.findViewById(R.id.home_container);
            importants = (RecyclerView) rootview.findViewById(R.id.rv_important_cards);
            quickToolsHeader = (TextView) rootview.findViewById(R.id.tv_quick_tools);
            quickTools = (RecyclerView) rootview.findViewById(R.id.rv_quick_tools);
            trialExpiryLayout = rootview.findViewById(R.id.trial_expiry_layout);
            trialExpiredMessage = (TextView) rootview.findViewById(R.id.trial_expired_message);
            trialExpiredContactUs = (Button) rootview.findViewById(R.id.btn_trial_expiry_contact_us);
            trialExpiredTitle = (TextView) rootview.findViewById(R.id.trial_expired_title);
            trialExpiredImage = (ImageView) rootview.findViewById(R.id.trial_expired_check);
            trialExpiredProgressbar = (ProgressBar) rootview.findViewById(R.id.trial_progress_bar);
            trialExpiredProgressbar.setIndeterminate(true);
            // The lambda reads homeFragmentPresenter when clicked, not when bound, so it works
            // even though the presenter is only created later in initData.
            trialExpiredContactUs.setOnClickListener(v -> homeFragmentPresenter.makeCommunityUpgrade());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Pushes the view analytics event first, with the board looked up by id, or with null when no
     * id is given. It then opens attendance, training, or a generic board screen by type.
     */
    private void quickToolsNavigation(Long id, String boardType, String boardTitle) {

        if (id != null){
            NbHomeAnalytics.INSTANCE.pushViewQuickToolsEvents(NbHomeDaoProvider.getBoard(requireContext(),id),boardType);
        }
        else {
            NbHomeAnalytics.INSTANCE.pushViewQuickToolsEvents(null,boardType);
        }
        if("ATTENDANCE".equalsIgnoreCase(boardType)){
            Intent intent = new Intent(getActivity(), NbAttendanceActivity.class);
            // isPunchIn is true only when the current attendance status is in; the remaining
            // extras come from the same attendance summary.
            intent.putExtra("isPunchIn", homeFragmentPresenter.getAttendanceUserSummary().getAttendanceStatus() == NbAttendanceStatus.in);
            intent.putExtra("isLatLong", homeFragmentPresenter.getAttendanceUserSummary().isLatLongEnabled());
            intent.putExtra("lastActionTime", homeFragmentPresenter.getAttendanceUserSummary().getLastActionTimeLong());
            // Without a geofence-in entry an empty string is sent, so the extra is always present.
            if (homeFragmentPresenter.getAttendanceUserSummary().getGeofenceIn() != null){
                intent.putExtra("lastLocation", homeFragmentPresenter.getAttendanceUserSummary().getGeofenceIn().getName());
            }else {
                intent.putExtra("lastLocation", "");
            }
            startActivity(intent);
        }else if("TRAINING".equalsIgnoreCase(boardType)){
            startActivity(NbTrainingNavigation.INSTANCE.createTrainingHomeIntent(requireActivity()));
        }else {
            // For any other type, NbUtil builds the intent from the board type. A null intent
            // means the tap does nothing beyond the analytics event.
            Intent intent = NbUtil.generateBoardIntent(activity, boardType);
            if (intent != null) {
                intent.putExtra("BOARD_ID", id);
                intent.putExtra("BOARD_TITLE", boardTitle);
                startActivity(intent);
            }
        }
    }

    /**
     * Skips the listener call when the fragment has no activity or the activity is finishing.
     */
    private void setCommunityOverflowVisible() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
         mListener.updateHomeOverflow("home");
    }

    /**
     * Boards scroll vertically, importants horizontally, and quick tools fill a three-column grid.
     */
    private void setData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        boardListView.setLayoutManager(linearLayoutManager);
        boardListView.setHasFixedSize(true);
        // Keeps up to 20 off-screen board rows bound, so scrolling back does not rebind them.
        boardListView.setItemViewCacheSize(20);
        boardListView.setDrawingCacheEnabled(true);
        boardListView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        boardListView.setAdapter(boardSummaryAdapter);

        LinearLayoutManager importantsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false);
        importants.setLayoutManager(importantsLayoutManager);
        importants.setAdapter(homeImportantsAdapter);

        // With 3 spans, for example, 7 quick tools lay out as rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        quickTools.setLayoutManager(gridLayoutManager);
        quickTools.setAdapter(quicktoolsAdapter);

        // Draws whatever data the presenter already holds; fresh data arrives later through
        // responseHandler code 6.
        boardSummaryAdapter.notifyDataSetChanged();
        quicktoolsAdapter.notifyDataSetChanged();
        homeImportantsAdapter.notifyDataSetChanged();


    }

    /**
     * Rebuilds visibility from the presenter's current data after response code 6. Any exception
     * is printed and swallowed, leaving the views as they were.
     */
    private void updateUiData() {
        try {
            // Restores the content hidden by preRequest code 1 and removes any trial panel left
            // over from code 5.
            homeContainer.setVisibility(View.VISIBLE);
            trialExpiryLayout.setVisibility(View.GONE);
            // Boards are only ever made visible here, never hidden, so an empty list keeps its
            // previous visibility.
            if (homeFragmentPresenter.getBoardSummaries().size() > 0) {
                boardHeader.setVisibility(View.VISIBLE);
                boardListView.setVisibility(View.VISIBLE);
                // The adapter takes its community id from the presenter's selected team, which can
                // differ from the id captured in onCreate.
                boardSummaryAdapter.setCommunityId(homeFragmentPresenter.getSelectedTeam());
                boardSummaryAdapter.notifyDataSetChanged();
            }
            if (homeFragmentPresenter.getQuickTools() != null && homeFragmentPresenter.getQuickTools().size() > 0) {
                quickToolsHeader.setVisibility(View.VISIBLE);
                quickTools.setVisibility(View.VISIBLE);
                quicktoolsAdapter.notifyDataSetChanged();

            } else {
                quickToolsHeader.setVisibility(View.GONE);
                quickTools.setVisibility(View.GONE);
                quicktoolsAdapter.notifyDataSetChanged();
            }


            if (homeFragmentPresenter.getImportants() != null && homeFragmentPresenter.getImportants().size() > 0) {
                importants.setVisibility(View.VISIBLE);
                // Detaches the old adapter and layout manager and attaches fresh ones. The
                // horizontal card list therefore starts over from a new adapter on each refresh.
                importants.setAdapter(null);
                importants.setLayoutManager(null);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false);
                importants.setLayoutManager(linearLayoutManager);
                homeImportantsAdapter = new NbHomeImportantsAdapter(activity, homeFragmentPresenter, nbHomeImportant -> importantNavigation(nbHomeImportant));
                importants.setAdapter(homeImportantsAdapter);
                homeImportantsAdapter.setCounters();
                homeImportantsAdapter.notifyDataSetChanged();
            } else {
                importants.setVisibility(View.GONE);
                // No important items also hides the quick-tools header, even when the quick-tool
                // grid itself was just made visible above.
                quickToolsHeader.setVisibility(View.GONE);
                homeImportantsAdapter.setCounters();
                homeImportantsAdapter.notifyDataSetChanged();
            }
            // When importants and quick tools are both empty, the boards header is hidden,
            // overriding the visible state set earlier.
            if((homeFragmentPresenter.getImportants()==null|| homeFragmentPresenter.getImportants().isEmpty())&&
                    (homeFragmentPresenter.getQuickTools()==null|| homeFragmentPresenter.getQuickTools().isEmpty())
            ){
                boardHeader.setVisibility(View.GONE);
            }
            setCommunityOverflowVisible();
            // A null importants list is reported as having no importants.
            NbEventManager.INSTANCE.pushViewHome(NbCommonApp.INSTANCE.getTeamState().getTeamId(requireContext()), homeFragmentPresenter.getImportants() != null && homeFragmentPresenter.getImportants().size()>0,
                    homeFragmentPresenter.trainingCardCount());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * True from preRequest code 1 until postRequest code 1 hides the loader again.
     */
    public boolean isLoaderVisible() {
        return llLoading.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs after onCreateView, so initData can attach adapters to views that are already bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        initData();
    }

    /**
     * A host that does not implement Listener fails fast with a RuntimeException at attach time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            mListener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement HomeFragment.BlankBoardListener");
        }
    }

    /**
     * The context is attached by now, so initIntent can call requireContext.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.nb_f_home_new, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registerOnBus in onResume, so the presenter listens only while the fragment
        // is resumed.
        homeFragmentPresenter.deregisterFromBus();
    }

    /**
     * Each resume resets the quick-tool counter to 0. It then requests home details for the team
     * id current at that moment, which may have changed since onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        homeFragmentPresenter.registerOnBus();
        quicktoolsAdapter.setCounter(0);
        homeFragmentPresenter.getHomeDetailsV2(NbCommonApp.INSTANCE.getTeamState().getTeamId(requireContext()));
        homeFragmentPresenter.updateUi();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void errorHandler(int errorCode) {
    }

    /**
     * Code 1 hides the loader but does not show the content again; response code 6 does that. Code
     * 22 scrolls the page back to the top. Other codes are ignored.
     */
    @Override
    public void postRequest(int requestCode) {
        switch (requestCode) {
            case 1:
                llLoading.setVisibility(View.GONE);
                break;
            case 22:
                nsvHomeFragment.scrollTo(0,0);
                break;

        }
    }

    /**
     * Code 1 swaps the content for the loader. Code 2 replaces the contact button and check image
     * on the trial panel with a spinner.
     */
    @Override
    public void preRequest(int requestCode) {
        switch (requestCode) {
            case 1:
                llLoading.setVisibility(View.VISIBLE);
                homeContainer.setVisibility(View.GONE);
                break;
            case 2:
                trialExpiredContactUs.setVisibility(View.GONE);
                trialExpiredImage.setVisibility(View.GONE);
                trialExpiredProgressbar.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Codes handled here: 6 refreshes the lists, 4 pushes the user profile to analytics, 5 shows
     * the trial-expired panel, 2 shows the upgrade-requested state, and 3 hands off to a blank
     * home screen. Other codes are ignored.
     */
    @Override
    public void responseHandler(int responseCode) {
        switch (responseCode) {
            case 6:
                updateUiData();
                break;
            case 4:
                try {
                    // Overlay permission is sent as Y or N. Any exception while reading the user
                    // is printed and swallowed.
                    NbAnalyticsManager.INSTANCE.pushUserProfile(homeFragmentPresenter.getUser().getName(), homeFragmentPresenter.getUser().getId().toString(),
                            homeFragmentPresenter.getUser().getEmailStr(), homeFragmentPresenter.getUser().getPhoneStr(), NBNotificationManager.canDisplayOverApps(getContext()) ? "Y" : "N");
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 2:
                // Leaves trialExpiryLayout's visibility as it was and swaps the spinner for the
                // check image.
                trialExpiredMessage.setText(getString(R.string.label_trial_plan_upgrade));
                trialExpiredContactUs.setVisibility(View.GONE);
                trialExpiredTitle.setVisibility(View.GONE);
                trialExpiredProgressbar.setVisibility(View.GONE);
                trialExpiredImage.setVisibility(View.VISIBLE);
                break;
            case 5:
                // Hides the home content and shows the trial panel with its title and contact
                // button.
                homeContainer.setVisibility(View.GONE);
                trialExpiryLayout.setVisibility(View.VISIBLE);
                trialExpiredMessage.setText(getString(R.string.label_trial_expired_message));
                trialExpiredContactUs.setVisibility(View.VISIBLE);
                trialExpiredTitle.setVisibility(View.VISIBLE);
                trialExpiredProgressbar.setVisibility(View.GONE);
                trialExpiredImage.setVisibility(View.GONE);
                break;
            case 3:
                // Uses the listener without a null check, so it relies on the fragment still being
                // attached.
                mListener.goToBlankHomeActivity();
                break;
        }
    }

    /**
     * Static entry point that lets other code trigger the private quick-tool navigation on a given
     * fragment instance.
     */
    public static void navigateQuickTools(NbHomeFragmentV2 fragment, Long id, String boardCode, String title) {
        fragment.quickToolsNavigation(id, boardCode, title);
    }

    //Interfaces

    public interface Listener {

        void boardSelected(long communityId, String code, String title, String boardType, Long id, int requestCode);

        void postNoticeOn(long communityId);

        void markAttendance();

        Context getContext();

        void goToBlankHomeActivity();

        void showAllBoards(long communityId);

        /**
         * Called with the string home from setCommunityOverflowVisible after each data refresh.
         */
        void updateHomeOverflow(String home);
    }

}
