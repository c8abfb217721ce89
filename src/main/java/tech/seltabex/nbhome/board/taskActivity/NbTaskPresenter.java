/*
 * Loads the board and community state behind the task screen and answers the activity's questions
 * about them. initPresenter starts a board load, which reads the cached board while posting
 * NbGetBoardInit, and it posts NbSelectCommunityInit when a positive community id is known. Bus
 * events then replace the board, calling the activity with REQUEST_GET_BOARD, and update commId,
 * which getIsAdmin and removeNotificationsFroDB use. The presenter must be registered on the bus
 * to receive these events.
 */
package tech.seltabex.nbhome.board.taskActivity;

import android.content.Context;

import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.events.done.NbGetBoardDone;
import tech.seltabex.nbcommon.events.init.NbGetBoardInit;
import tech.seltabex.nbcommon.events.init.NbSelectCommunityInit;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbhome.board.NbBoardInterface;
import tech.seltabex.nbhome.board.NbBoardPresenterAbstract;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

public class NbTaskPresenter extends NbBoardPresenterAbstract {
    private NbBoardInterface activity;
    private NbBoard board;
    private long boardId;
    /**
     * Starts as the current team id, and getTeam replaces it when an NbCommunity event arrives.
     */
    private long commId = NbCommonApp.INSTANCE.getTeamState().getTeamId(NbCommonApp.application);
    public Context context;
    private final int REQUEST_GET_BOARD = 1;

    public NbTaskPresenter(Context context, long boardId, NbBoardInterface activity) {
        this.context = context;
        this.boardId = boardId;
        this.activity = activity;
    }

    @Subscribe
    public void getBoardDone(NbGetBoardDone event) {
        // The board from the event always wins over a cached one. The lock is the same one
        // getBoardInit uses, so the cached read cannot overwrite this board afterwards.
        boardId = event.getBoard().getId();
        synchronized (this) {
            board = event.getBoard();
        }
        activity.responseHandler(REQUEST_GET_BOARD);
    }

    /**
     * Reads the cached board on the disk IO thread and asks for a fresh one at the same time.
     * Either may finish first; the cached board is kept only while no board has been set.
     */
    private void getBoardInit() {
        try {
            NbCommonApp.INSTANCE.getAppExecutors().diskIO().execute(() -> {
                NbBoard cached = NbCommonDao.getBoard(context, boardId);
                synchronized (this) {
                    if (board == null)
                        board = cached;
                }
            });
            getBus().post(new NbGetBoardInit(boardId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getCommunityInit() {
        try {
            getBus().post(new NbSelectCommunityInit(commId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void getTeam(NbCommunity team) {
        commId = team.getId();
    }

    @Override
    public void deregisterFromBus() {
        getBus().unregister(this);
    }

    public NbBoard getBoard() {
        return board;
    }

    /**
     * Reads the team id from the team state on each call. It does not return the commId field that
     * getTeam updates.
     */
    public long getCommId() {
        return NbCommonApp.INSTANCE.getTeamState().getTeamId(NbCommonApp.application);
    }

    public boolean getIsAdmin() {
        return NbCommonDao.isAdmin(context, commId);
    }

    /**
     * This method and hasPendingSubmissions each query the database on the calling thread every
     * time they are called.
     */
    public int getPendingSubmissionCount() {
        return NbHomeDaoProvider.getPendingTasksForBoard(boardId).size();
    }

    public boolean hasPendingSubmissions() {
        return NbHomeDaoProvider.getPendingTasksForBoard(boardId).size() > 0;
    }

    public void initPresenter() {
        try {
            getBoardInit();
            // The community is requested only when the id is positive.
            if (commId > 0)
                getCommunityInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerOnBus() {
        getBus().register(this);
    }

    public void removeNotificationsFroDB(boolean shouldDeletePosts) {
        NbCommonDao.removeCommunityNotifications(context, commId, shouldDeletePosts);
    }

}
