/*
 * Community result marked successful at construction that copies the given communities into the
 * inherited list; getCommunities then returns only those where the user is a member and which are
 * enabled.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.NbCommunity;

@Keep
public class NbGetMyCommunitiesDone extends NbCommunityDone {

    public NbGetMyCommunitiesDone(List<NbCommunity> communities) {
        super();
        setStatus(NbStatus.newSuccess());
        this.communities.clear();
        // The inherited list is cleared before adding, so it holds just the passed communities.
        this.communities.addAll(communities);
    }

    @Override
    public List<NbCommunity> getCommunities() {
        // A new list on each call, in source order, keeping only communities where both isMember
        // and isEnabled are true.
        ArrayList<NbCommunity> l = new ArrayList<>();
        if (this.communities != null) {
            for (NbCommunity c : this.communities) {
                if (c.isMember()) {
                    if (c.isEnabled()) {
                        l.add(c);
                    }
                }
            }
        }
        return l;
    }
}
