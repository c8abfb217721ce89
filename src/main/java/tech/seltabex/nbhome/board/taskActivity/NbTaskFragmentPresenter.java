/*
 * Loads the task responses for one tab, pending or completed, of a community and turns them into
 * list rows. initPresenter first reads the local database, then posts an NbTasksInit event on the
 * bus, and a matching NbTasksDone event triggers a second database read. Each read runs on the
 * disk IO thread and hands its results to the main thread. There allResponses is refilled,
 * formTaskList rebuilds the rows, and the activity is told through responseHandler and then
 * postRequest. The presenter must be registered on the bus before initPresenter, or the done event
 * will not reach it.
 */
package tech.seltabex.nbhome.board.taskActivity;

import android.content.Context;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.events.done.NbTasksDone;
import tech.seltabex.nbcommon.events.init.NbTasksInit;
import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbcommon.model.NbResponses;
import tech.seltabex.nbhome.board.NbBoardInterface;
import tech.seltabex.nbhome.board.NbBoardPresenterAbstract;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

public class NbTaskFragmentPresenter extends NbBoardPresenterAbstract {
    private long commId;
    private long boardId;
    private boolean isPending;
    private Context context;
    private NbBoardInterface activity;
    private List<NbResponses> allResponses;
    private List<NbNotice> notices;
    private List<Long> noticeIds;
    /**
     * These are the rows shown by the list. formTaskList clears and refills this same list and
     * never replaces it, so any holder of this reference sees each rebuild.
     */
    private ArrayList<TaskPendingItemDataModel> pendingItemDataModels = new ArrayList<>();


    public NbTaskFragmentPresenter(Context context, boolean isPending, long boardId, long commId, NbBoardInterface activity) {
        this.context = context;
        this.isPending = isPending;
        this.activity = activity;
        this.boardId = boardId;
        this.commId = commId;
        notices = new ArrayList<>();
        noticeIds = new ArrayList<>();
        allResponses = new ArrayList<>();
        // A commId of 0 means no community was passed, so the current team id from the team state
        // is used instead.
        if (commId == 0)
            this.commId = NbCommonApp.INSTANCE.getTeamState().getTeamId(context);
    }

    /**
     * Rebuilds pendingItemDataModels from allResponses, one row per response, on the main
     * thread. An exception stops the rebuild and leaves only the rows added before it.
     */
    private void formTaskList() {
        try {
            notices.clear();
            noticeIds.clear();
            pendingItemDataModels.clear();
            if (allResponses != null && !allResponses.isEmpty()) {
                for (NbResponses response : allResponses) {
                    NbNotice notice = NbHomeDaoProvider.getNotice(context, response.getNoticeId());
                    // This stays 0 when the key has no colon or the part after the colon is not a
                    // number. For a key like "task:42" the result is 42.
                    long taskId = 0;
                    try {
                        // the task id is the part after the colon in the object key
                        taskId = Long.parseLong(response.getObjectKey().split(":")[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Pending rows are dated by their expiry time and completed rows by their
                    // submission time. The chosen time goes to the date helper together with
                    // isPending.
                    long expiresAt = isPending ? response.getExpiresAt() : response.getSubmittedAt();
                    // If getNotice returns null, this line throws and the outer catch ends the
                    // rebuild. Every row gets the content type "TASK", which the row holder later
                    // sends as CONTENT_TYPE.
                    TaskPendingItemDataModel model = new TaskPendingItemDataModel(notice.getTitle(),
                            NbHelper.getTaskDateText(expiresAt, isPending), taskId, notice.getId(),
                            response.getId(), isPending, "TASK");
                    pendingItemDataModels.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list, not a copy, so its contents change after each updatePosts.
     */
    public ArrayList<TaskPendingItemDataModel> getPendingItemDataModels() {
        return pendingItemDataModels;
    }

    public List<NbNotice> getNotices() {
        return notices;
    }

    public boolean isPending() {
        return isPending;
    }

    public long getCommId() {
        return commId;
    }

    /**
     * The presenters of both tabs receive every NbTasksDone. Each one reloads only when the
     * event's isPending matches its own, and it reports that reload under REQUEST_TASKS_API.
     */
    @Subscribe
    public void pendingPostsDone(NbTasksDone event) {
        try {
            if (isPending == event.isPending()) {
                updatePosts(NbBoardInterface.REQUEST_TASKS_API);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deregisterFromBus() {
        getBus().unregister(this);
    }

    /**
     * Posts NbTasksInit with this presenter's commId and tab flag. Exceptions from the bus are
     * printed and swallowed.
     */
    public void getPendingPostsInit() {
        try {
            getBus().post(new NbTasksInit(commId, isPending));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initPresenter() {
        try {
            // The request indicator is shown only while no rows are loaded, so a later call with
            // data already present refreshes without it.
            if (allResponses.size() <= 0)
                activity.preRequest(NbBoardInterface.REQUEST_TASKS_API);
            // Cached rows are read first, so the list can fill before the init event is posted.
            updatePosts(NbBoardInterface.REQUEST_TASKS_DB);
            getPendingPostsInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void registerOnBus() {
        getBus().register(this);
    }

    /**
     * The request value only labels the two activity callbacks. Both request kinds run the same
     * database query.
     */
    private void updatePosts(int request) {
        try {
            // Database reads run off the main thread. The lists the adapter reads are rebuilt and
            // the activity callbacks run on the main thread, in the order responseHandler then
            // postRequest.
            NbCommonApp.INSTANCE.getAppExecutors().diskIO().execute(() -> {
                List<NbResponses> responses = NbHomeDaoProvider.getAllTasks(isPending, commId, "TASK");
                NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(() -> {
                    // allResponses is changed only here, on the main thread, so formTaskList never
                    // sees it half updated.
                    allResponses.clear();
                    allResponses.addAll(responses);
                    formTaskList();
                    activity.responseHandler(request);
                    activity.postRequest(request);
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
