/*
 * Wraps a home summary and a selected community id, and answers lookups by scanning the summary's
 * community entries and comparing each entry's community id with the selected id. The constructor
 * never keeps a null summary, but setSummary can store one, and the lookups check for that case
 * and fall back to null, zero or an empty list. Changing the selection with setSelected changes
 * what the selection lookups return, and getSummary hands out the held summary itself.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbCommunitySummary;
import tech.seltabex.nbcommon.model.NbHomeSummary;

@Keep
public class NbGetHomeDone extends NbAbstractDone {

    private NbHomeSummary summary;
    private long selected;

    /**
     * A null summary becomes an empty NbHomeSummary, so right after construction isEmpty can only
     * be true through a null or empty community list.
     */
    public NbGetHomeDone(NbHomeSummary summary, long selected) {

        if (summary == null) {
            this.summary = new NbHomeSummary();
        } else {
            this.summary = summary;
        }
        this.selected = selected;

    }

    public NbCommunity firstCommunty() {
        if (isEmpty()) {
            return null;
        } else {
            // isEmpty has already ruled out a null or empty list, so index 0 exists.
            return summary.getCommunities().get(0).getCommunity();
        }
    }

    public NbCommunitySummary firstCommuntySummary() {
        if (isEmpty()) {
            return null;
        } else {
            return summary.getCommunities().get(0);
        }
    }

    public List<NbBoard> getBoardList() {
        List<NbBoard> l = new ArrayList<>();
        List<NbCommunitySummary> css = summary == null ? null : summary.getCommunities();
        if (css != null) {
            for (NbCommunitySummary nbCommunitySummary : css) {
                // There is no break, so the last matching entry with non-null boards wins: entries
                // with ids 5, 7, 5 and selected 5 return the third entry's boards, and with no
                // match the new empty list is returned.
                if ((selected == nbCommunitySummary.getCommunity().getId()) && (nbCommunitySummary.getBoards() != null)) {
                    l = nbCommunitySummary.getBoards();
                }
            }
        }
        return l;
    }

    public List<NbCommunitySummary> getCommunities() {
        ArrayList<NbCommunitySummary> l = new ArrayList<>();
        if (summary != null) {
            // Copies into a new list so callers can change the result without touching the
            // summary's own list.
            l.addAll(summary.getCommunities());
        }
        return l;
    }

    public List<NbCommunity> getCommunityList() {
        ArrayList<NbCommunity> l = new ArrayList<>();
        for (NbCommunitySummary nbCommunitySummary : getCommunities()) {
            l.add(nbCommunitySummary.getCommunity());
        }
        return l;
    }

    public int getNotificationCount(long boardId) {
        return summary == null ? 0 : summary.getNotificationCount(boardId);
    }

    public long getSelected() {
        return selected;
    }

    public NbCommunity getSelectedCommunity() {
        NbCommunity c = null;
        List<NbCommunitySummary> css = summary == null ? null : summary.getCommunities();
        if (css != null) {
            for (NbCommunitySummary nbCommunitySummary : css) {
                // The last match wins here too, as in getBoardList.
                if (selected == nbCommunitySummary.getCommunity().getId()) {
                    c = nbCommunitySummary.getCommunity();
                }
            }
        }
        return c;
    }

    public NbCommunitySummary getSelectedCommunitySummary() {
        NbCommunitySummary cs = null;
        List<NbCommunitySummary> css = summary == null ? null : summary.getCommunities();
        if (css != null) {
            for (NbCommunitySummary nbCommunitySummary : css) {
                if (selected == nbCommunitySummary.getCommunity().getId()) {
                    cs = nbCommunitySummary;
                }
            }
        }
        return cs;
    }

    /**
     * retrieve summary for the selected community
     *
     * @return summary
     */
    public NbCommunitySummary getSelectedSummary() {
        List<NbCommunitySummary> css = summary == null ? null : summary.getCommunities();
        if (css != null) {
            for (NbCommunitySummary nbCommunitySummary : css) {
                // Returns on the first match, so with duplicate ids this gives a different entry
                // than getSelectedCommunitySummary, which keeps the last.
                if (selected == nbCommunitySummary.getCommunity().getId()) {
                    return nbCommunitySummary;
                }
            }
        }
        return null;
    }

    public NbHomeSummary getSummary() {
        return summary;
    }

    public boolean isEmpty() {
        List<NbCommunitySummary> css = summary == null ? null : summary.getCommunities();
        return (summary == null) || (css == null) || (css.size() == 0);
    }

    public void setSelected(long selected) {
        this.selected = selected;
    }

    public void setSummary(NbHomeSummary summary) {
        this.summary = summary;
    }
}
