/*
 * Holds the community list for the manage screen and turns screen requests into event bus posts.
 * fetchMyCommunities posts an init event. The matching done event refills the list in place and
 * notifies the screen through responseHandler, so the adapter that shares this list sees the new
 * rows. Handlers fire only between registerOnBus and deregisterFromBus.
 */
package tech.seltabex.nbcommon.ui.team.teamManageActivity;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.events.done.NbGetMyCommunitiesDone;
import tech.seltabex.nbcommon.events.init.NbGetMyCommunitiesInit;
import tech.seltabex.nbcommon.events.init.NbSelectCommunityInit;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.ui.team.NbTeamInterface;
import tech.seltabex.nbcommon.ui.team.NbTeamPresenterAbstract;

public class NbTeamManagePresenter extends NbTeamPresenterAbstract {

    private NbTeamInterface activity;
    private List<NbCommunity> communities;
    private long currentCommunityId;

    public NbTeamManagePresenter(NbTeamInterface activityLink) {
        this.activity = activityLink;
        communities = new ArrayList<>();
    }

    public List<NbCommunity> getCommunities() {
        return communities;
    }

    public void fetchMyCommunities() {
        getBus().post(new NbGetMyCommunitiesInit());
    }

    @Subscribe
    public void communityList(NbGetMyCommunitiesDone event) {
        // Clear plus addAll keeps the same list object that the adapter received at creation;
        // replacing the field would cut the adapter off from later updates.
        communities.clear();
        communities.addAll(event.getCommunities());
        // Response Code 1
        activity.responseHandler(NbTeamInterface.TEAM_MANAGE_REQUEST);

    }

    public void selectCommunity(long cid) {
        getBus().post(new NbSelectCommunityInit(cid));
    }

    @Subscribe
    public void getCommunity(NbCommunity event) {
        // A received community records its id and posts a select request for it; a null event is
        // ignored.
        if (event != null) {
            currentCommunityId = event.getId();
            selectCommunity(currentCommunityId);
        }

    }

    @Override
    public void registerOnBus() {
        getBus().register(this);
    }

    @Override
    public void deregisterFromBus() {
        getBus().unregister(this);
    }
}
