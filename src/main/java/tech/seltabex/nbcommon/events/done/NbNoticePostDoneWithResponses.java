/*
 * Result holding notice posts and responses. Posts live in boardNoticePostEntries; the constructor
 * and setNoticePosts both write there, while the public noticePosts field is read only by
 * getNoticePosts, which then copies its reference into the entries.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.NbNoticePost;
import tech.seltabex.nbcommon.model.NbResponses;

@Keep
public class NbNoticePostDoneWithResponses extends NbAbstractDone {

    public List<NbNoticePost> noticePosts;
    public List<NbNoticePost> boardNoticePostEntries;
    public List<NbResponses> responseEntries;

    public NbNoticePostDoneWithResponses() {
        super();
    }

    public NbNoticePostDoneWithResponses(List<NbNoticePost> noticePosts, List<NbResponses> responses) {
        // The posts go into boardNoticePostEntries, not noticePosts, and the status is marked
        // success.
        super(NbStatus.newSuccess());
        this.boardNoticePostEntries = noticePosts;
        this.responseEntries = responses;
    }

    public List<NbNoticePost> getBoardNoticePostEntries() {
        return boardNoticePostEntries;
    }

    public NbNoticePost getNoticePost() {
        // Reads boardNoticePostEntries directly, so a list assigned only to noticePosts is not
        // seen here until getNoticePosts has run.
        NbNoticePost p = new NbNoticePost();
        if(boardNoticePostEntries != null) {
            if (boardNoticePostEntries.size() > 0) {
                p = boardNoticePostEntries.get(0);
            }
        }
        return p;
    }

    public List<NbNoticePost> getNoticePosts() {
        // Order matters: a null entries list first becomes empty, then a non-null noticePosts
        // replaces it. Example: entries [a] and noticePosts [b] return [b], and
        // getBoardNoticePostEntries returns [b] from then on.
        if (boardNoticePostEntries == null) {
            boardNoticePostEntries = new ArrayList<>();
        }
        if(noticePosts != null) {
            boardNoticePostEntries = noticePosts;
        }
        return boardNoticePostEntries;
    }

    public List<NbResponses> getResponseEntries() {
        // A null list is replaced by a stored empty one that later calls share.
        if (responseEntries == null) {
            responseEntries = new ArrayList<>();
        }
        return responseEntries;
    }

    public void setBoardNoticePostEntries(List<NbNoticePost> boardNoticePostEntries) {
        this.boardNoticePostEntries = boardNoticePostEntries;
    }

    public void setNoticePosts(List<NbNoticePost> noticePosts) {
        this.boardNoticePostEntries = noticePosts;
    }

    public void setResponseEntries(List<NbResponses> responseEntries) {
        this.responseEntries = responseEntries;
    }
}
