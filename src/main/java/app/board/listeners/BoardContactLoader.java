/*
 * Reads the board members for the fragment's context, turns them into a user list, and hands that
 * list to updateBoardUsers through the main-thread executor, so the fragment is updated only on
 * that thread.
 */
package app.board.listeners;

import java.util.List;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbcommon.ui.NbTeamContactFragment;

public final class BoardContactLoader implements Runnable {
    public final NbTeamContactFragment fragment;

    @Override
    public final void run() {
        NbTeamContactFragment fragment = this.fragment;
        List users = NbHelper.getUsersFromMembers(NbCommonDao.getBoardMembers(fragment.requireContext(), "", false), false);
        NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(() -> fragment.updateBoardUsers(users));
    }

    public BoardContactLoader(NbTeamContactFragment nbTeamContactFragment) {
        this.fragment = nbTeamContactFragment;
    }
}
