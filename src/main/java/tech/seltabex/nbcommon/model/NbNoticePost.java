/*
 * Wraps an NbNotice as a post on a board, together with the poster, timestamps, a repost flag and
 * a tag. Equality and hashing use only the notice's responses, the id and the boardId. getNotice
 * copies the post's tag onto the notice, and isImportant and isUrgent are derived from that tag.
 * isRepost compares the poster with the notice's creator.
 */
package tech.seltabex.nbcommon.model;

import java.util.Date;
import java.util.Objects;

public class NbNoticePost implements NbHasId {

    private NbNotice notice;
    private Long id;
    private Long boardId;
    private NbUser postedBy;
    private Date createdOn;
    private Date lastModifiedOn;
    private boolean repost = false;
    public boolean isDraftAvailable = false;
    /**
     * The no-argument constructor keeps "DEFAULT". The full constructor replaces it with whatever
     * is passed, including null, and a null tag makes isImportant and isUrgent return false.
     */
    private String tag = "DEFAULT";

    public NbNoticePost(Long id, Long boardId, NbNotice notice, NbUser postedBy, Date createdOn, Date lastModifiedOn, boolean repost, boolean isDraftAvailable, String tag) {
        this.id = id;
        this.boardId = boardId;
        this.notice = notice;
        this.postedBy = postedBy;
        this.createdOn = createdOn;
        this.lastModifiedOn = lastModifiedOn;
        this.repost = repost;
        this.isDraftAvailable = isDraftAvailable;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            NbNoticePost that = (NbNoticePost) o;
            // Two posts with the same id and boardId whose notices have equal responses lists are
            // equal, even if the notices differ in other fields. A post with a null notice equals
            // only another post with a null notice.
            if (this.notice == null ? that.notice != null : that.notice == null || !this.notice.getResponses().equals(that.notice.getResponses())) {
                return false;
            } else if (this.id != null ? !this.id.equals(that.id) : that.id != null) {
                return false;
            } else {
                return this.boardId != null ? this.boardId.equals(that.boardId) : that.boardId == null;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The hash uses the same three values that equals compares, so equal posts hash alike.
        return Objects.hash(this.notice == null ? null : this.notice.getResponses(), this.id, this.boardId);
    }

    public Long getBoardId() {
        // A null boardId is reported as 0, so callers never see null here.
        return this.boardId == null ? 0L : this.boardId;
    }

    public boolean isRepost() {
        // True when the poster's id differs from the id of the notice's creator, or when the flag
        // is set. postedBy, the notice and its createdBy must all be non-null. Calling getNotice
        // here also copies the tag onto the notice.
        return !this.getPostedBy().getId().equals(this.getNotice().getCreatedBy().getId()) || this.repost;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public NbNotice getContent() {
        return this.notice;
    }

    public NbNoticePost() {
    }

    @Override
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public NbUser getPostedBy() {
        return this.postedBy;
    }

    public void setPostedBy(NbUser postedBy) {
        this.postedBy = postedBy;
    }

    public Date getCreatedOn() {
        return this.createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public Date getLastModifiedOn() {
        return this.lastModifiedOn;
    }

    public void setLastModifiedOn(Date lastModifiedOn) {
        this.lastModifiedOn = lastModifiedOn;
    }

    public NbNotice getNotice() {
        // Copies this post's tag into the notice, when there is one, on every call, so the notice's
        // tag follows the post. getContent returns the notice without touching it.
        if (this.notice != null) {
            this.notice.setTag(this.tag);
        }
        return this.notice;
    }

    public void setNotice(NbNotice notice) {
        this.notice = notice;
    }

    public void setBoardId(Long boardId) {
        this.boardId = boardId;
    }

    public boolean getRepost() {
        return this.repost;
    }

    public void setRepost(boolean repost) {
        this.repost = repost;
    }

    public boolean getIsDraftAvailable() {
        return this.isDraftAvailable;
    }

    public void setIsDraftAvailable(boolean isDraftAvailable) {
        this.isDraftAvailable = isDraftAvailable;
    }

    public String posterName() {
        // Requires postedBy to be set.
        return this.getPostedBy().getName();
    }

    public boolean isImportant() {
        // The match ignores case, so a tag of "important" counts as important.
        return "IMPORTANT".equalsIgnoreCase(this.tag);
    }

    public boolean isUrgent() {
        return "URGENT".equalsIgnoreCase(this.tag);
    }

}
