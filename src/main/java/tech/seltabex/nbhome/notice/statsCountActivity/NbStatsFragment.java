/*
 * Shows the members counted for one stats type of a notice as a list, and leaves loading to
 * NbStatsFragmentPresenter. onCreateView reads the arguments that newInstance wrote, builds the
 * presenter with the host activity as its StatsCommInterface, then wires the views. The presenter
 * reports back through the NbNoticeInterface calls preRequest, responseHandler and postRequest,
 * and each of them does its view work in a task handed to the main-thread executor. Bus
 * registration follows onStart and onStop, and row taps open a user profile.
 */
package tech.seltabex.nbhome.notice.statsCountActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stats.count.StatsEmptyStateUpdater;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.customui.NbDecisionDialog;
import tech.seltabex.nbcommon.navigation.NbProfileNavigation;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.notice.NbNoticeInterface;

/**
 * Description: Fragment that loads and lists the members counted for one stats type of a notice
 */
public class NbStatsFragment extends Fragment implements NbNoticeInterface, NbStatsCountRecyclerAdapter.OnItemClick {

	/**
	 * Request and response codes exchanged with the presenter through NbNoticeInterface; the
	 * presenter declares the same three values and passes its own, so both sets must stay equal.
	 */
	private final int REQUEST_STATS_DATA = 1;
	private final int RESPONSE_STATS_DATA = 2;
	private final int RESPONSE_STATS_NO_DATA = 3;

	/**
	 * Set from the STATS_TYPE argument; it goes to the presenter, which only accepts count results
	 * of this type, and to the adapter in preRequest.
	 */
	public String statsType;

	public RecyclerView recyclerView;
	public ProgressBar progressBar;
	private NbStatsCountRecyclerAdapter adapter;
	public LinearLayout noContentLayout, contentLayout;
	public ImageView noContentImage;
	public TextView noContentText;
	/**
	 * The host activity, cast in initData; the presenter fetches the member list through it.
	 */
	public StatsCommInterface commInterface;

	public NbStatsFragmentPresenter presenter;

	public View fragmentView;

	/**
	 * Must be implemented by the host activity, which supplies the shared stats presenter whose
	 * provideMemberList loads each fragment's members.
	 */
	public interface StatsCommInterface {
		NbStatsCountPresenter getStatsData();
	}


	public NbStatsFragment() {
	}

	/**
	 * With no arguments the type stays null and the poll id 0. An activity that does not implement
	 * StatsCommInterface makes the cast throw, and the catch then leaves the presenter unset.
	 */
	private void initData() {
		try {
			long pollId = 0;
			String quizAnswer = "";
			if (getArguments() != null) {
				statsType = getArguments().getString("STATS_TYPE");
				pollId = getArguments().getLong("POLL_ID");
				quizAnswer = getArguments().getString("QUIZ_ANSWER");
			}

			commInterface = (StatsCommInterface) getActivity();

			presenter = new NbStatsFragmentPresenter(getContext(), statsType, this, commInterface, pollId, quizAnswer);
			// Its first call reaches preRequest here, before initView has run; preRequest touches
			// the views only inside the task it hands to the main-thread executor.
			presenter.initPresenter();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView(View view) {
		try {
			recyclerView = view.findViewById(R.id.recycler_view);
			progressBar = view.findViewById(R.id.progress);
			noContentLayout = view.findViewById(R.id.no_content_layout);
			noContentImage = view.findViewById(R.id.no_content_image);
			noContentText = view.findViewById(R.id.no_content_text);
			contentLayout = view.findViewById(R.id.content_layout);

			// The fragment is the adapter's click listener, so image taps arrive at
			// onStatsImageItemClick.
			adapter = new NbStatsCountRecyclerAdapter(this);
			LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(getContext());
			recyclerView.setLayoutManager(recyclerLayoutManager);
			recyclerView.setNestedScrollingEnabled(false);
			recyclerView.setAdapter(adapter);

			progressBar.setIndeterminate(true);
			// All three areas start hidden; preRequest is what shows the progress bar once a load
			// begins.
			progressBar.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static NbStatsFragment newInstance(int position, String statsType, long pollId, String quizAnswer) {
		NbStatsFragment fragment = new NbStatsFragment();
		Bundle args = new Bundle();
		// num holds the position plus one, so position 0 is stored as 1; the other three keys are
		// the ones initData reads back.
		args.putInt("num", position + 1);
		args.putString("STATS_TYPE", statsType);
		args.putLong("POLL_ID", pollId);
		args.putString("QUIZ_ANSWER", quizAnswer);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		fragmentView = inflater.inflate(R.layout.nb_f_stats_count, container, false);

		initData();
		initView(fragmentView);

		return fragmentView;
	}

	@Override
	public void onNotifyClick() {

		NbDecisionDialog dialog = NbDecisionDialog.newInstance(NbDecisionDialog.DecisionType.notify_unread_users, null,
				4L);

		// Falls back to the activity's support fragment manager when the fragment returns none.
		FragmentManager fm = getFragmentManager();
		if (fm == null) {
			if (getActivity() != null) {
				fm = getActivity().getSupportFragmentManager();
			}
		}

		// The tag check keeps repeated taps from stacking a second dialog while one is still
		// attached.
		if (fm != null && fm.findFragmentByTag("NOTIFY_UNREAD_USERS_NOTICE") == null) {
			dialog.show(fm, "NOTIFY_UNREAD_USERS_NOTICE");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering here and removing in onStop limit the presenter's bus subscriptions to the
		// started period.
		presenter.registerOnBus();
	}

	@Override
	public void onStatsImageItemClick(long userId) {
		Intent userProfileActivityIntent = NbProfileNavigation.INSTANCE.createUserProfileActivityIntent(getActivity());
		// The navigation helper may return no intent, and then nothing opens. DISPLAY_CONTACT
		// carries whether the current user is a team admin, and COMMUNITY_ID the current team id.
		if (userProfileActivityIntent != null) {
			userProfileActivityIntent.putExtra("USER_ID", userId);
			userProfileActivityIntent.putExtra("DISPLAY_CONTACT", presenter.isTeamAdmin());
			userProfileActivityIntent.putExtra("COMMUNITY_ID", presenter.getTeamId());
			startActivity(userProfileActivityIntent);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		presenter.deregisterFromBus();
	}

	@Override
	public void postRequest(int request) {

		// default sits before the RESPONSE_STATS_DATA case and falls into it, so every code,
		// RESPONSE_STATS_NO_DATA included, queues a StatsEmptyStateUpdater carrying that code on
		// the main thread.
		switch (request) {
			default:
			case RESPONSE_STATS_DATA:

				NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(new StatsEmptyStateUpdater(this, request));
				break;

		}
	}

	@Override
	public void preRequest(int request) {

		NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(() -> {

			// Only REQUEST_STATS_DATA is handled: the progress bar replaces both layouts, and the
			// adapter gets the admin flags and stats type before any members arrive.
			switch (request) {
				case REQUEST_STATS_DATA:
					try {
						progressBar.setVisibility(View.VISIBLE);
						noContentLayout.setVisibility(View.GONE);
						contentLayout.setVisibility(View.GONE);

						adapter.setUserTeamAdmin(presenter.isTeamAdmin());
						adapter.setUserBoardAdmin(presenter.isBoardAdmin());
						adapter.setStatsType(statsType);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}

		});
	}

	@Override
	public void responseHandler(int request) {

		NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(() -> {

			switch (request) {
				case RESPONSE_STATS_DATA:
					try {
						// Gives the adapter the presenter's current member list and redraws every
						// row.
						adapter.setMemberList(presenter.getDisplayMembers());
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

			}

		});
	}

	@Override
	public void errorHandler(int request) {

	}
}
