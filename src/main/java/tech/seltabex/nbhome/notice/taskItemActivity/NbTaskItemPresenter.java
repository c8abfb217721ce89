/*
 * Loads the task responses for one notice id and community id, pending or not, and regroups them
 * by notice for the task list screen. initPresenter reads the responses on the disk executor. Back
 * on the main thread it replaces allResponses, rebuilds notices and taskData through formTaskList,
 * then calls the activity's responseHandler and postRequest. notices gives the group order and
 * taskData the children of each group, keyed by notice id; the getters return both lists
 * themselves to the activity and its adapter. The last user and community posted on the bus are
 * kept while registered.
 */
package tech.seltabex.nbhome.notice.taskItemActivity;

import android.content.Context;
import android.util.LongSparseArray;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbcommon.model.NbResponses;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbhome.notice.NbNoticeInterface;
import tech.seltabex.nbhome.notice.NbNoticePresenterAbstract;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

/**
 * Description: Presenter managing the task responses displayed in NbTaskItemActivity
 */
public class NbTaskItemPresenter extends NbNoticePresenterAbstract {

	/**
	 * The code passed to the activity's callbacks; the activity compares it with its own
	 * REQUEST_TASKS.
	 */
	public final int REQUEST_TASKS = 2;
	private boolean isPending;
	public NbCommunity community;
	private long noticeId, commId;
	public NbUser user;

	private List<NbNotice> notices;
	/**
	 * Responses per notice id, in the order the database returned them.
	 */
	private LongSparseArray<List<NbResponses>> taskData;
	private List<NbResponses> allResponses;

	public Context context;
	private NbNoticeInterface activity;

	public NbTaskItemPresenter(Context context, boolean isPending, long noticeId, long commId, NbNoticeInterface activity) {
		this.context = context;
		this.isPending = isPending;
		this.activity = activity;
		this.noticeId = noticeId;
		this.commId = commId;
		notices = new ArrayList<>();
		allResponses = new ArrayList<>();
		taskData = new LongSparseArray<>();
	}

	/**
	 * Example: responses for notice ids 5, 7, 5 give taskData {5: [first, third], 7: [second]} and
	 * notices [notice 5, notice 7], so groups follow first-seen order. A null or empty result
	 * leaves taskData empty, which makes the activity close.
	 */
	private void formTaskList() {
		try {
			taskData.clear();
			if (allResponses == null || allResponses.isEmpty()) {
				return;
			}

			notices.clear();
			for (NbResponses response : allResponses) {
				if (taskData.get(response.getNoticeId()) == null) {
					taskData.put(response.getNoticeId(), new ArrayList<>());
				}
				taskData.get(response.getNoticeId()).add(response);
				taskData.put(response.getNoticeId(), taskData.get(response.getNoticeId()));

				// The notice is loaded once per response; contains keeps it out of the list when
				// an equal one is already there.
				NbNotice n = NbHomeDaoProvider.getNotice(context, response.getNoticeId());
				if (!notices.contains(n)) {
					notices.add(n);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deregisterFromBus() {
		getBus().unregister(this);
	}

	@Subscribe
	public void getCommunity(NbCommunity c) {
		community = c;
	}

	public List<NbNotice> getNotices() {
		return notices;
	}

	public LongSparseArray<List<NbResponses>> getTaskData() {
		return taskData;
	}

	@Subscribe
	public void getUser(NbUser u) {
		user = u;
	}

	public void initPresenter() {
		try {
			// The database read runs on diskIO; the lists the adapter reads are rebuilt and the
			// activity is called back on the main thread. responseHandler runs before postRequest,
			// so the screen is updated before an empty result closes it.
			NbCommonApp.INSTANCE.getAppExecutors().diskIO().execute(() -> {
				try {
					List<NbResponses> responses = NbHomeDaoProvider.getTasksForNoticeId(isPending, noticeId, commId);

					NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(() -> {
						allResponses.clear();
						// A null result is handled in formTaskList, which then leaves taskData
						// empty.
						allResponses = responses;
						formTaskList();
						activity.responseHandler(REQUEST_TASKS);
						activity.postRequest(REQUEST_TASKS);
					});

				} catch (Exception e) {
					// A failed read is only printed, and no activity callback follows.
					e.printStackTrace();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The activity uses this to pick which last-response time the subtitle shows.
	 */
	public boolean isPending() {
		return isPending;
	}

	@Override
	public void registerOnBus() {
		getBus().register(this);
	}
}
