/*
 * Holds one course assignment's progress: who assigned it and when, start, completion and expiry
 * values, a language code, a course progress string and per-chapter progress. All fields are plain
 * and mutable except completedAt, which has no setter and is set only through the constructor.
 */
package tech.seltabex.nbcommon.model.training;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Keep marks the class so code shrinking does not remove it when the app is minified.
 */
@Keep
public class NbCourseProgress {

    private long id;

    private long assignedAt;
    private long assignedBy;
    /**
     * Order matters: NbCourseWithProgress scans this list front to back and stops at the first
     * entry it treats as current, so completed entries after that point are never counted as done.
     */
    private List<ChapterProgress> chapters;
    private long courseId;
    private String courseProgress;
    private long startedAt;
    private long completedAt;
    private long expireAt;
    private String languageCode;

    public NbCourseProgress(long id, long assignedAt, long assignedBy, List<ChapterProgress> chapters, long courseId, String courseProgress, long startedAt, long completedAt, long expireAt, String languageCode) {
        this.id = id;
        this.assignedAt = assignedAt;
        this.assignedBy = assignedBy;
        this.chapters = chapters;
        this.courseId = courseId;
        this.courseProgress = courseProgress;
        this.startedAt = startedAt;
        this.completedAt = completedAt;
        this.expireAt = expireAt;
        this.languageCode = languageCode;
    }

    public long getAssignedAt() {
        return assignedAt;
    }

    public long getAssignedBy() {
        return assignedBy;
    }

    public List<ChapterProgress> getChapters() {
        return chapters;
    }

    /**
     * Boxes the primitive completedAt, so callers get a Long that is never null.
     */
    public Long getCourseCompletedAt() {
        return completedAt;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getCourseProgress() {
        return courseProgress;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public long getId() {
        return id;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public long getStartedAt() {
        return startedAt;
    }

    public void setAssignedAt(long assignedAt) {
        this.assignedAt = assignedAt;
    }

    public void setAssignedBy(long assignedBy) {
        this.assignedBy = assignedBy;
    }

    public void setChapters(List<ChapterProgress> chapters) {
        this.chapters = chapters;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setCourseProgress(String courseProgress) {
        this.courseProgress = courseProgress;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }
}
