/*
 * Reads the team members for the fragment's context, converts them to users, and delivers the list
 * to updateCommunityUsers through the main-thread executor, so the fragment is only touched on
 * that thread.
 */
package app.board.listeners;

import java.util.List;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbcommon.ui.NbTeamContactFragment;

public final class TeamContactLoader implements Runnable {


        public final NbTeamContactFragment fragment;

        @Override
        public final void run() {
            var fragment = this.fragment;
            // Unlike the board loader, this passes true as the second argument to
            // getUsersFromMembers.
            List users = NbHelper.getUsersFromMembers(NbCommonDao.getTeamMembers(fragment.requireContext(), "", false), true);
            NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(() -> {
                fragment.updateCommunityUsers(users);
            });
        }

        public TeamContactLoader(NbTeamContactFragment fragment) {
            this.fragment = fragment;
        }

}
