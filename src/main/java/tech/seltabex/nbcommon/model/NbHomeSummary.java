/*
 * Holds the home screen's list of community summaries and answers two lookups on it by community
 * id. NbHomeSummaryDao stores the whole list in one TEXT column.
 */
package tech.seltabex.nbcommon.model;

import java.util.ArrayList;
import java.util.List;

public class NbHomeSummary {
    /**
     * Starts at 1, so an instance made with the no-arg constructor already has a key, which the
     * DAO binds.
     */
    private Long id = 1L;

    private List<NbCommunitySummary> communities;

    public NbHomeSummary(Long id, List<NbCommunitySummary> communities) {
        this.id = id;
        this.communities = communities;
    }

    /**
     * Replaces a null list with an empty one and keeps it, so callers and the DAO never get null
     * here.
     */
    public List<NbCommunitySummary> getCommunities() {
        if (communities == null) {
            communities = new ArrayList<>();
        }
        return communities;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Counts communities that have unserved posts, leaving out the given one. For example, ids 5
     * (3 unserved), 7 (0) and 9 (2) with communityId 5 give 1.
     */
    public int getNotificationCount(long communityId) {
        int count = 0;
        if (communities != null) {
            for (NbCommunitySummary summary : communities) {
                if (summary.getUnservedPostsCount() > 0) {
                    if (communityId != summary.getCommunity().getId())
                        count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns the first summary whose community id matches, or null if none matches or the list is
     * null.
     */
    public NbCommunitySummary getSelectedCommunitySummary(long communityId) {
        if (communities != null) {
            for (NbCommunitySummary summary : communities) {
                if (communityId == summary.getCommunity().getId()) {
                    return summary;
                }
            }
        }

        return null;
    }

    public void setCommunities(List<NbCommunitySummary> communities) {
        this.communities = communities;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public NbHomeSummary() {
    }
}
