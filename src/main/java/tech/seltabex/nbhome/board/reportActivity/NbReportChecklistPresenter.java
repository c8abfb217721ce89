package tech.seltabex.nbhome.board.reportActivity;

import android.content.Context;

import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.events.done.NbGetBoardDone;
import tech.seltabex.nbcommon.events.init.NbGetBoardInit;
import tech.seltabex.nbcommon.events.init.NbSelectCommunityInit;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbhome.board.NbBoardInterface;
import tech.seltabex.nbhome.board.NbBoardPresenterAbstract;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

/**
 * Presenter for the report checklist screen.
 * Loads the board and team data through the local database and the bus
 * and reports back to the activity.
 *
 */
public class NbReportChecklistPresenter extends NbBoardPresenterAbstract {

    private long commId;
    public NbUser user;
    public NbCommunity community;
    private long boardId;
    private NbBoard board;
    public Context context;
    private NbBoardInterface activity;
    private final int REQUEST_GET_BOARD = 1;

    public NbReportChecklistPresenter(Context context, long boardId, NbBoardInterface activity) {
        super();
        this.context = context;
        this.boardId = boardId;
        this.activity = activity;
    }

    /**
     * Reads the board from the local database and requests it over the bus.
     */
    private void getBoardInit() {
        try {
            // The database read runs on the disk executor, so getBoard can still return null after
            // initPresenter returns.
            Runnable runnable = () -> board = NbCommonDao.getBoard(context, boardId);
            NbCommonApp.INSTANCE.getAppExecutors().diskIO().execute(runnable);
            getBus().post(new NbGetBoardInit(boardId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deregisterFromBus() {
        getBus().unregister(this);
    }

    public NbBoard getBoard() {
        return board;
    }

    /**
     * Bus callback with the loaded board; notifies the activity.
     */

    @Subscribe
    public void getBoardDone(NbGetBoardDone nbGetBoardDone) {
        // The id from the event replaces boardId, so later pending counts use it.
        boardId = nbGetBoardDone.getBoard().getId();
        this.board = nbGetBoardDone.getBoard();
        // Request code 1 matches the activity's REQUEST_GET_BOARD.
        activity.responseHandler(REQUEST_GET_BOARD);
    }

    public long getCommId() {
        // Reads the current team each time; the commId field is not used here.
        return NbCommonApp.INSTANCE.getTeamState().getTeamId(context);
    }

    @Subscribe
    public void getCommunity(NbCommunity nbCommunity) {
        this.community = nbCommunity;
    }

    /**
     * Requests the community of this presenter over the bus.
     */
    public void getCommunityInit() {
        try {
            getBus().post(new NbSelectCommunityInit(commId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getIsAdmin() {
        return NbCommonDao.isAdmin(context, commId);
    }

    /**
     * Get the Total tasks that has been done offline locally.
     * This gets the size of list getting from PendingTask DAO.
     */
    public int getPendingSubmissionCount() {
        // Queries the pending tasks on every call, on the calling thread.
        return (NbHomeDaoProvider.getPendingTasksForBoard(boardId)).size();
    }

    @Subscribe
    public void getTeam(NbCommunity nbCommunity) {
        // commId stays 0 until this event arrives, and initPresenter skips the community request
        // while it is 0.
        this.commId = nbCommunity.getId();
    }

    @Subscribe
    public void getUser(NbUser user) {
        this.user = user;
    }

    public boolean hasPendingSubmissions() {
        return (NbHomeDaoProvider.getPendingTasksForBoard(boardId)).size() > 0;
    }

    public void initPresenter() {
        try {
            getBoardInit();
            if (commId > 0) {
                getCommunityInit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerOnBus() {
        getBus().register(this);
    }

    public void removeNotificationsFroDB(boolean isGoing2NoticeActivity) {
        NbCommonDao.removeCommunityNotifications(context, commId, isGoing2NoticeActivity);
    }
}
