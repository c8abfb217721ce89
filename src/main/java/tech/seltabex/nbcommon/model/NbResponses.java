/*
 * Holds one response tied to a notice, community and board, together with its state, draft, sync
 * and timing fields and the NbResponseElement values it is made of. Elements are added through
 * addResponse and addAllResponse, which create the list when it is null, or replaced as a whole
 * with setResponses. NbResponseListConverter can turn the whole object, elements included, into
 * JSON.
 */
package tech.seltabex.nbcommon.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NbResponses implements NbHasId{

    /**
     * The id is boxed, so it can be null until it is set; getId replaces a null with 0 the first
     * time it is read.
     */
    private Long id;

    private long noticeId;

    private String objectKey;

    private long communityId;

    private long boardId;

    private String contentType;
    private String state;
    private long draftId;
    private long createdBy;
    private Date createdOn;
    private Date lastModifiedOn;
    /**
     * pending and syncPeriodic are Boolean objects that may be null, so unboxing them without a
     * check throws NullPointerException.
     */
    private Boolean pending;
    private Boolean syncPeriodic;
    private boolean isComplete;
    private boolean draftSyncPending;

    /**
     * The no-argument constructor starts with an empty list, but the full constructor and
     * setResponses store whatever they are given, null included, which is why the add methods
     * check for null.
     */
    private List<NbResponseElement> responses = new ArrayList<>();

    private long expiresAt;
    private long submittedAt;

    /**
     * The responses list is stored by reference, so the caller's list and this object see each
     * other's later additions.
     */
    public NbResponses(Long id, long noticeId, String objectKey, long communityId, long boardId, String contentType, String state, long draftId, long createdBy, Date createdOn, Date lastModifiedOn, Boolean pending, Boolean syncPeriodic, boolean isComplete, boolean draftSyncPending, List<NbResponseElement> responses, long expiresAt, long submittedAt) {
        this.id = id;
        this.noticeId = noticeId;
        this.objectKey = objectKey;
        this.communityId = communityId;
        this.boardId = boardId;
        this.contentType = contentType;
        this.state = state;
        this.draftId = draftId;
        this.createdBy = createdBy;
        this.createdOn = createdOn;
        this.lastModifiedOn = lastModifiedOn;
        this.pending = pending;
        this.syncPeriodic = syncPeriodic;
        this.isComplete = isComplete;
        this.draftSyncPending = draftSyncPending;
        this.responses = responses;
        this.expiresAt = expiresAt;
        this.submittedAt = submittedAt;
    }

    /**
     * A null eles leaves the contents unchanged but still ensures a list exists. For example, if
     * the list is null, addAllResponse(null) leaves getResponses returning an empty list.
     */
    public void addAllResponse(List<NbResponseElement> eles) {
        if(responses == null){
            responses = new ArrayList<>();
        }
        if(eles != null){
            responses.addAll(eles);
        }
    }

    /**
     * Unlike addAllResponse, this does not filter out a null value; it is added as an entry.
     */
    public void addResponse(NbResponseElement value) {
        if(responses == null){
            responses = new ArrayList<>();
        }
        responses.add(value);
    }

    public NbResponses() {
    }

    public long getBoardId() {
        return this.boardId;
    }

    public long getCommunityId() {
        return this.communityId;
    }

    public String getContentType() {
        return this.contentType;
    }

    public long getCreatedBy() {
        return this.createdBy;
    }

    public Date getCreatedOn() {
        return this.createdOn;
    }

    public long getDraftId() {
        return this.draftId;
    }

    public boolean getDraftSyncPending() {
        return this.draftSyncPending;
    }

    public long getExpiresAt() {
        return this.expiresAt;
    }

    @Override
    public Long getId() {
        // Reading the id has a side effect: a null id is stored as 0L and returned. After that the
        // field stays non-null until setId(Long) is given null.
        if(this.id==null){
            this.id = 0L;
        }
        return this.id;
    }

    public boolean getIsComplete() {
        return this.isComplete;
    }

    public Date getLastModifiedOn() {
        return this.lastModifiedOn;
    }

    public long getNoticeId() {
        return this.noticeId;
    }

    public String getObjectKey() {
        return this.objectKey;
    }

    public Boolean getPending() {
        return this.pending;
    }

    public List<NbResponseElement> getResponses() {
        return this.responses;
    }

    public String getState() {
        return this.state;
    }

    public long getSubmittedAt() {
        return this.submittedAt;
    }

    public Boolean getSyncPeriodic() {
        return this.syncPeriodic;
    }

    /**
     * Returns the same value as getPending, null included, so writing if (isPending()) throws when
     * pending is null.
     */
    public Boolean isPending(){
        return this.pending;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    public void setDraftSyncPending(boolean draftSyncPending) {
        this.draftSyncPending = draftSyncPending;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    /**
     * This overload boxes its argument; only setId(Long) below can put null back into the id.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public void setLastModifiedOn(Date lastModifiedOn) {
        this.lastModifiedOn = lastModifiedOn;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public void setPending(Boolean pending) {
        this.pending = pending;
    }

    public void setResponses(List<NbResponseElement> responses) {
        this.responses = responses;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSubmittedAt(long submittedAt) {
        this.submittedAt = submittedAt;
    }

    public void setSyncPeriodic(Boolean syncPeriodic) {
        this.syncPeriodic = syncPeriodic;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
