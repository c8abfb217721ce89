/*
 * Plain mutable holder for one item with board, content, course, creator and title fields, plus an
 * attached user profile entry. The constructor fills every field except postId, which starts at 0
 * until setPostId is called. Getters return the stored values and setters replace them with no
 * checks, so null strings and any long values pass through unchanged.
 */
package tech.seltabex.nbcommon.model;

import tech.seltabex.nbcommon.events.done.NbUserProfileEntry;

public class NbHomeImportant {

    private long id;
    private long boardId;
    private long contentId;
    private String contentType;
    private long contentCreatedAt;
    private long contentExpiresAt;
    private String courseState;
    private long createdBy;
    private long progressId;
    private String subType;
    private String title;
    private String languageCode;
    /**
     * The false initializer never survives object creation, because the only constructor always
     * overwrites it with its urgent argument.
     */
    private boolean urgent = false;

    private NbUserProfileEntry userProfileEntry;
    /**
     * Not a constructor parameter, so it reads 0 unless setPostId is called.
     */
    private long postId = 0;

    /**
     * Parameters are positional and many share type long, so swapping contentCreatedAt and
     * contentExpiresAt would still compile. userProfileEntry is passed before urgent, the reverse
     * of the field declaration order.
     */
    public NbHomeImportant(long id, long boardId, long contentId, String contentType,
            long contentCreatedAt, long contentExpiresAt, String courseState, long createdBy, long progressId,
            String subType, String title, String languageCode,
            NbUserProfileEntry userProfileEntry, boolean urgent) {
        super();
        this.id = id;
        this.boardId = boardId;
        this.contentId = contentId;
        this.contentType = contentType;
        this.contentCreatedAt = contentCreatedAt;
        this.contentExpiresAt = contentExpiresAt;
        this.courseState = courseState;
        this.createdBy = createdBy;
        this.progressId = progressId;
        this.subType = subType;
        this.title = title;
        this.languageCode = languageCode;
        this.userProfileEntry = userProfileEntry;
        this.urgent = urgent;
    }

    public long getBoardId() {
        return boardId;
    }

    public long getContentCreatedAt() {
        return contentCreatedAt;
    }

    public long getContentExpiresAt() {
        return contentExpiresAt;
    }

    public long getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCourseState() {
        return courseState;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public long getId() {
        return id;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Returns 0 for any object whose post id was never assigned through setPostId.
     */
    public long getPostId() {
        return postId;
    }

    public long getProgressId() {
        return progressId;
    }

    public String getSubType() {
        return subType;
    }

    public String getTitle() {
        return title;
    }

    public NbUserProfileEntry getUserProfileEntry() {
        return userProfileEntry;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public void setContentCreatedAt(long contentCreatedAt) {
        this.contentCreatedAt = contentCreatedAt;
    }

    public void setContentExpiresAt(long contentExpiresAt) {
        this.contentExpiresAt = contentExpiresAt;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCourseState(String courseState) {
        this.courseState = courseState;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public void setProgressId(long progressId) {
        this.progressId = progressId;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    /**
     * Stores the given reference itself, so the caller and this object share the same
     * NbUserProfileEntry instance.
     */
    public void setUserProfileEntry(NbUserProfileEntry userProfileEntry) {
        this.userProfileEntry = userProfileEntry;
    }


}
