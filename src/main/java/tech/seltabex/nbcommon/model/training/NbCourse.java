/*
 * Holds a course's id, cover URL, display name, state string, creator and creation value as plain
 * mutable fields, each with a getter and setter and no checks.
 */
package tech.seltabex.nbcommon.model.training;

public class NbCourse {

    /**
     * NbCourseWithProgress copies this id into its own id when built from a course, so a later
     * setId here does not update an existing NbCourseWithProgress.
     */
    private long id;

    private String coverUrl;
    private String displayName;
    private String state;
    private long createdBy;
    private long createdOn;

    public NbCourse(long id, String coverUrl, String displayName, String state, long createdBy, long createdOn) {
        this.id = id;
        this.coverUrl = coverUrl;
        this.displayName = displayName;
        this.state = state;
        this.createdBy = createdBy;
        this.createdOn = createdOn;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setState(String state) {
        this.state = state;
    }
}
