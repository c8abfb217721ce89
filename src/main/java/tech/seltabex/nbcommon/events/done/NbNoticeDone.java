/*
 * Notice result over a private list: getNotice returns the first notice, or a new empty NbNotice
 * when the list is null or empty, and getNotices creates the list on first use.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.NbNotice;

@Keep
public class NbNoticeDone extends NbAbstractDone {

    private List<NbNotice> notices;

    public NbNotice getNotice() {
        NbNotice notice = new NbNotice();
        if (notices != null) {
            if (notices.size() > 0) {
                notice = notices.get(0);
            }
        }
        return notice;
    }

    public List<NbNotice> getNotices() {
        if (notices == null) {
            notices = new ArrayList<>();
        }
        return notices;
    }
}
