/*
 * Shows a community's home screen, with a list of board summaries and a trial-expiry panel. It is
 * driven by a presenter that it builds on view creation and that calls back through
 * NbHomeInterface with integer codes. The community id travels from getInstance through the
 * fragment arguments into both the presenter and the list adapter. The hosting context must
 * implement Listener; it receives navigation requests and is cleared on detach. The presenter
 * listens on the event bus only between onResume and onPause, and each resume also asks it for
 * fresh home details.
 */
package tech.seltabex.nbhome.homeFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tech.seltabex.nbcommon.NBConstants;
import tech.seltabex.nbcommon.managers.NbAnalyticsManager;
import tech.seltabex.nbcommon.notification.NBNotificationManager;
import tech.seltabex.nbhome.NbHomeInterface;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.adapter.NbBoardSummaryAdapter;

public class NbHomeFragment extends Fragment implements NbHomeInterface {


    public static final String TAG = NbHomeFragment.class.getSimpleName();
    private NbHomeFragmentPresenter homeFragmentPresenter;
    private View llLoading;
    private NbBoardSummaryAdapter boardSummaryAdapter;
    private RecyclerView boardListView;
    private TextView trialExpiredMessage;
    private Button trialExpiredContactUs;
    private TextView trialExpiredTitle;
    private ImageView trialExpiredImage;
    private ProgressBar trialExpiredProgressbar;
    private View trialExpiryLayout;
    /**
     * Stays 0 when the fragment was created without arguments or without the COMMUNITY_ID key.
     */
    private long communityId = 0;
    /**
     * Host callbacks, set in onAttach and null again after onDetach, so paths that use it assume
     * the fragment is attached.
     */
    private Listener mListener;

    public NbHomeFragment() {
    }

    /**
     * Keeps the id in the arguments bundle rather than a field so it survives the system
     * recreating the fragment; initIntent reads it back under the same key.
     */
    public static NbHomeFragment getInstance(long communityId) {
        NbHomeFragment fragment = new NbHomeFragment();
        Bundle args = new Bundle();
        args.putLong("COMMUNITY_ID", communityId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the presenter, which reads any cached home summary for communityId at once, so it
     * must run after initIntent has set the id. A failure is only printed.
     */
    private void initData() {
        try {
            homeFragmentPresenter = new NbHomeFragmentPresenter(requireContext(), this, communityId);
        } catch (Exception exe) {
            exe.printStackTrace();
        }

    }


    private void initIntent() {
        Bundle args = getArguments();
        if (args != null) {
            communityId = args.getLong("COMMUNITY_ID", 0);
        }
    }

    /**
     * Hands the presenter and listener to the adapter, so it must run after initData and after
     * onAttach has set mListener. The contact button starts the upgrade flow through the
     * presenter, which answers by calling preRequest with code 2.
     */
    private void initView(View view) {
        try {
            llLoading = view.findViewById(R.id.ll_loading);
            boardListView = view.findViewById(R.id.board_list);
            boardSummaryAdapter = new NbBoardSummaryAdapter(homeFragmentPresenter, mListener, communityId);
            boardListView.setAdapter(boardSummaryAdapter);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            boardListView.setLayoutManager(layoutManager);
            boardListView.setHasFixedSize(true);
            boardListView.setItemViewCacheSize(20);
            boardListView.setDrawingCacheEnabled(true);
            boardListView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            trialExpiryLayout = view.findViewById(R.id.trial_expiry_layout);
            trialExpiredMessage = view.findViewById(R.id.trial_expired_message);
            trialExpiredContactUs = view.findViewById(R.id.btn_trial_expiry_contact_us);
            trialExpiredTitle = view.findViewById(R.id.trial_expired_title);
            trialExpiredImage = view.findViewById(R.id.trial_expired_check);
            trialExpiredProgressbar = view.findViewById(R.id.trial_progress_bar);
            trialExpiredProgressbar.setIndeterminate(true);
            trialExpiredContactUs.setOnClickListener(v -> homeFragmentPresenter.makeCommunityUpgrade());


        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    private void locationTrackingSetup() {
        try {
            // location tracking setup
            if (NBConstants.LOCATION_TRACKING_TEAM_IDS_VALUES.contains
                    (String.valueOf(homeFragmentPresenter.getSelectedTeam()))) {
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    private void homeAnalytics() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rejects any host that does not implement Listener at attach time, so later callbacks can
        // use mListener without checks.
        if (context instanceof Listener) {
            mListener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement HomeFragment.BlankBoardListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: arguments first, then presenter, then views, because each step reads what
        // the previous one set.
        View view = inflater.inflate(R.layout.nb_f_home, container, false);
        initIntent();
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
        // Pairs with the registration in onResume, so bus events stop reaching the presenter while
        // the fragment is not in the foreground.
        homeFragmentPresenter.deregisterFromBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers before requesting details so the reply event posted on the bus can reach the
        // presenter's subscriber.
        homeFragmentPresenter.registerOnBus();
        homeFragmentPresenter.getHomeDetails();
    }

    @Override
    public void postRequest(int responseStatus) {

        // Code 1 ends loading by hiding the spinner; any other code changes nothing here.
        switch (responseStatus) {
            case 1: {
                llLoading.setVisibility(View.GONE);
                break;
            }
        }

    }

    @Override
    public void preRequest(int responseStatus) {
        // Code 1 comes from the presenter's showLoader and swaps the board list for the spinner;
        // code 2 comes from makeCommunityUpgrade and shows the trial panel's progress bar in place
        // of its button and image.
        switch (responseStatus) {
            case 1: {
                llLoading.setVisibility(View.VISIBLE);
                boardListView.setVisibility(View.GONE);
                break;
            }
            case 2: {
                trialExpiredContactUs.setVisibility(View.GONE);
                trialExpiredImage.setVisibility(View.GONE);
                trialExpiredProgressbar.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void responseHandler(int responseStatus) {

        // Code 3 sends the host to the blank home screen, 4 follows the presenter storing a new
        // user, 5 shows the trial-expired panel and 2 follows a finished community upgrade. Code
        // 6, which the presenter sends after home requests and UI updates, matches no case and has
        // no effect.
        switch (responseStatus) {
            case 3: {
                mListener.goToBlankHomeActivity();
                break;
            }
            case 4: {
                try {
                    // All user fields come from the presenter's current user. The last value
                    // reports whether the app may draw over other apps, as Y or N. Any exception
                    // is printed and the push is skipped.
                    NbAnalyticsManager.INSTANCE.pushUserProfile(homeFragmentPresenter.getUser().getName(),
                            homeFragmentPresenter.getUser().getId().toString(),
                            homeFragmentPresenter.getUser().getEmailStr(),
                            homeFragmentPresenter.getUser().getPhoneStr(),
                            NBNotificationManager.canDisplayOverApps(getContext()) ? "Y" : "N");
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
                break;
            }
            case 5: {
                homeAnalytics();
                boardListView.setVisibility(View.GONE);
                trialExpiryLayout.setVisibility(View.VISIBLE);
                // Replaces the board list with the trial-expired message and contact button,
                // hiding the progress bar and check image that code 2 uses.
                trialExpiredMessage.setText(getString(R.string.label_trial_expired_message));
                trialExpiredContactUs.setVisibility(View.VISIBLE);
                trialExpiredTitle.setVisibility(View.VISIBLE);
                trialExpiredProgressbar.setVisibility(View.GONE);
                trialExpiredImage.setVisibility(View.GONE);
                break;
            }
            // After an upgrade, the same panel becomes a confirmation: upgrade text plus the check
            // image, with button, title and progress bar hidden.
            case 2: {
                trialExpiredMessage.setText(getString(R.string.label_trial_plan_upgrade));
                trialExpiredContactUs.setVisibility(View.GONE);
                trialExpiredTitle.setVisibility(View.GONE);
                trialExpiredProgressbar.setVisibility(View.GONE);
                trialExpiredImage.setVisibility(View.VISIBLE);
                break;
            }
        }


    }

    @Override
    public void errorHandler(int responseStatus) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tells the host to refresh its overflow menu only when the fragment is both shown and
        // resumed, which also means mListener is set.
        if (isVisibleToUser && isResumed()) {
            mListener.updateHomeOverflow("home");
        }
    }


    /**
     * Contract the host context must fulfil, since onAttach throws otherwise. The fragment itself
     * calls only goToBlankHomeActivity and updateHomeOverflow, and passes the listener on to the
     * board adapter.
     */
    public interface Listener {
        void boardSelected(long id, String contentHead, String postedBy, String postedOn,
                           String status, int fragPosition);

        void goToBlankHomeActivity();

        void postNoticeOn(long communityId);

        void showAllBoards(long boardId);

        void updateHomeOverflow(String key);

        Context getContext();

        void markAttendance(boolean shouldShowComment, boolean isPresentSelected, long remoteId, String plan);
    }


}
