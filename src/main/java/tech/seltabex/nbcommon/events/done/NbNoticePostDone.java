/*
 * Result holding notice posts in a public list. The list constructor marks the status as success,
 * while the no-argument one leaves the status to NbAbstractDone.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.NbNoticePost;

@Keep
public class NbNoticePostDone extends NbAbstractDone {

    public List<NbNoticePost> noticePosts;

    public NbNoticePostDone() {
        super();
    }

    public NbNoticePostDone(List<NbNoticePost> noticePosts) {
        super(NbStatus.newSuccess());
        this.noticePosts = noticePosts;
    }

    public NbNoticePost getNoticePost() {
        // Never returns null: the first post, or a new empty NbNoticePost when the list is null or
        // empty.
        NbNoticePost p = new NbNoticePost();
        if(noticePosts != null) {
            if (noticePosts.size() > 0) {
                p = noticePosts.get(0);
            }
        }
        return p;
    }

    public List<NbNoticePost> getNoticePosts() {
        // A null list is replaced by a stored empty one, so later calls and additions share it.
        if (noticePosts == null) {
            noticePosts = new ArrayList<>();
        }
        return noticePosts;
    }

    public void setNoticePosts(List<NbNoticePost> noticePosts) {
        this.noticePosts = noticePosts;
    }
}
