/*
 * Loads the member list for one stats type and reports progress to the fragment through
 * NbNoticeInterface codes. initPresenter() either reports members already held or signals that a
 * load is starting. Results arrive at initPresenter(NbStatsCountDone), as a bus event or through
 * the callback handed to the shared stats presenter. A result that is not ready or is for another
 * type triggers requestData, which is throttled to one request per ten seconds. The presenter also
 * keeps the last user and community posted on the bus and answers the fragment's admin-role and
 * team-id questions.
 */
package tech.seltabex.nbhome.notice.statsCountActivity;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.events.done.NbStatsCountDone;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbBoardMember;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbhome.notice.NbNoticeInterface;
import tech.seltabex.nbhome.notice.NbNoticePresenterAbstract;

/**
 * Description: Presenter about Fragment
 */
public class NbStatsFragmentPresenter extends NbNoticePresenterAbstract {

	private final int REQUEST_STATS_DATA = 1;
	private final int RESPONSE_STATS_DATA = 2;
	private final int RESPONSE_STATS_NO_DATA = 3;

	public Context context;

	/**
	 * The fragment, reached only through NbNoticeInterface callbacks.
	 */
	private NbNoticeInterface activity;

	private String statsType;

	public NbStatsFragment.StatsCommInterface commInterface;

	public NbProvideMemberListInterface callback;

	/**
	 * Created empty in the constructor and afterwards only cleared and refilled in place.
	 */
	private ArrayList<NbBoardMember> displayMembers;

	private NbUser user;
	private NbCommunity community;

	private long pollId;
	private String quizAnswer;

	/**
	 * Time in milliseconds of the last list request; starting at 0 lets the first requestData call
	 * through.
	 */
	private Long lastDataRequestedTime = 0L;

	public NbStatsFragmentPresenter(Context context, String statsType, NbNoticeInterface activity, NbStatsFragment.StatsCommInterface commInterface, long pollId, String quizAnswer) {
		this.context = context;
		this.activity = activity;
		this.statsType = statsType;
		this.commInterface = commInterface;
		this.pollId = pollId;
		this.quizAnswer = quizAnswer;
		this.displayMembers = new ArrayList<>();

		initCallback();
	}

	private void initCallback() {
		// The member-list provider calls this back with the list it made, which fills this tab.
		this.callback = statsCountDone -> initPresenter(statsCountDone);
	}

	@Override
	public void deregisterFromBus() {
		getBus().unregister(this);
	}

	@Subscribe
	public void getCommunity(NbCommunity c) {
		community = c;
	}

	public ArrayList<NbBoardMember> getDisplayMembers() {
		return displayMembers;
	}

	public Long getTeamId() {
		return NbCommonApp.INSTANCE.getTeamState().getTeamId(context);
	}

	@Subscribe
	public void getUser(NbUser user) {
		this.user = user;
	}

	/**
	 * On the first call the list is empty, so the fragment only hears that a load is starting;
	 * requestData is reached only from the NbStatsCountDone handler below.
	 */
	public void initPresenter() {
		try {

			if (displayMembers.size() > 0) {
				activity.postRequest(RESPONSE_STATS_DATA);
			} else {
				activity.preRequest(REQUEST_STATS_DATA);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isBoardAdmin() {
		NbBoard board = NbCommonDao.getBoard(context, NbCommonApp.getBoardId(0L));
		// True only when the board has a membership role and that role is a moderator.
		return (board.getMembershipRole() != null && board.getMembershipRole().isModerator());
	}

	public boolean isTeamAdmin() {
		NbCommonApp app = NbCommonApp.INSTANCE;
		// True only when the current team has a role and that role is admin.
		if (app.getTeamState().getTeam(context).getRole() != null && app.getTeamState().getTeam(context).getRole().isAdmin()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void registerOnBus() {
		getBus().register(this);
	}

	public void requestData() {

		Long currentTime = new Date().getTime();

		// Example: after a request at time 50000, a call at 58000 is dropped and one at 60001 goes
		// through.
		if (currentTime - lastDataRequestedTime > 10000) {
			// The shared stats presenter answers through callback, which re-enters
			// initPresenter(NbStatsCountDone).
			commInterface.getStatsData().provideMemberList(statsType, pollId, quizAnswer, callback);
			lastDataRequestedTime = currentTime;
		}
	}

	public NbUser getUser() {
		return user;
	}

	@Subscribe
	public void initPresenter(NbStatsCountDone done) {

		// TextUtils.equals counts two nulls as equal, so a presenter with no stats type accepts a
		// result with none.
		if (done.isMemberListReady() && TextUtils.equals(done.getStatsType(), statsType)) {

			displayMembers.clear();
			displayMembers.addAll(done.getMemberList());
			// responseHandler is queued before postRequest, so the adapter has the new list before
			// the filled or empty state is chosen.
			activity.responseHandler(RESPONSE_STATS_DATA);

			if (displayMembers.size() > 0) {
				activity.postRequest(RESPONSE_STATS_DATA);
			} else {
				activity.postRequest(RESPONSE_STATS_NO_DATA);
			}
		} else {
			// Not ready, or meant for another type: ask again. The ten-second throttle also bounds
			// how often a non-matching callback can start a new request.
			requestData();
		}
	}

}
