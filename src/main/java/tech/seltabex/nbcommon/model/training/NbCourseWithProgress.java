/*
 * Combines a course, its chapter associations, chapter contents, progress and feedback, and builds
 * one ChapterProgressOverview per chapter association. getChapterOverviews first scans the
 * progress entries to collect completed chapter ids and pick a current chapter. It then sorts
 * chapterList by sequence number and walks it, joining each association with its content by id and
 * with its progress entry for completion time and attempts, and calls isPassed for each row. The
 * setters store the given lists by reference, and the sort changes chapterList's order in place.
 */
package tech.seltabex.nbcommon.model.training;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tech.seltabex.nbcommon.model.NbHasSeqNoComparator;

@Keep
public class NbCourseWithProgress {

    private Long id;

    private NbCourse course;
    private List<NbCourseChapterAssociation> chapterList;
    private List<ChapterContentAndInfo> chapters;
    private NbCourseProgress progress;
    private NbTrainingFeedback feedback;

    /**
     * course must be non-null here because its id is read to fill this object's id.
     */
    public NbCourseWithProgress(NbCourse course, List<NbCourseChapterAssociation> chapterList, List<ChapterContentAndInfo> chapters, NbCourseProgress progress, NbTrainingFeedback feedback) {
        this.id = course.getId();
        this.course = course;
        this.chapterList = chapterList;
        this.chapters = chapters;
        this.progress = progress;
        this.feedback = feedback;
    }

    public NbCourseWithProgress() {
    }

    public NbCourseWithProgress(Long id, NbCourse course, List<NbCourseChapterAssociation> chapterList, List<ChapterContentAndInfo> chapters, NbCourseProgress progress, NbTrainingFeedback feedback) {
        this.id = id;
        this.course = course;
        this.chapterList = chapterList;
        this.chapters = chapters;
        this.progress = progress;
        this.feedback = feedback;
    }

    /**
     * True only when some progress entry for this chapter has passed set to true; missing
     * progress, an empty list or a null passed all give false. Every entry is scanned, so one
     * passed entry counts even if another entry with the same id failed.
     */
    private boolean isPassed(long chapterId) {
        if (progress == null || progress.getChapters() == null || progress.getChapters().isEmpty()) {
            return false;
        }
        for (ChapterProgress chapterProgress : progress.getChapters()) {
            if (chapterProgress.getId() == chapterId && chapterProgress.getPassed() != null && chapterProgress.getPassed()) {
                return true;
            }
        }
        return false;
    }

    public List<NbCourseChapterAssociation> getChapterList() {
        return chapterList;
    }

    public List<ChapterProgressOverview> getChapterOverviews() {
        List<Long> doneChaptersIds = new ArrayList<>();
        Long currentChapterId = null;
        if (progress != null && progress.getChapters() != null && !progress.getChapters().isEmpty()) {
            for (ChapterProgress chapterProgress : progress.getChapters()) {
                if (chapterProgress.getCompletedAt() != null) {
                    doneChaptersIds.add(chapterProgress.getId());
                }

                // Stays 0 when no chapter content matches, so such a chapter can be current only
                // while it has no completion time.
                int maxAttempts = 0;
                long chapterAttempts = chapterProgress.getAttempts();
                for (ChapterContentAndInfo chapter : chapters) {
                    if (chapter.getChapterId() == chapterProgress.getId()) {
                        maxAttempts = chapter.getInfo().getMaxAttempts();
                        break;
                    }
                }

                // The first chapter not yet completed, or failed with attempts left, is the current one
                if (chapterProgress.getCompletedAt() == null ||
                        (chapterAttempts < maxAttempts && (chapterProgress.getPassed() == null || !chapterProgress.getPassed()))) {
                    currentChapterId = chapterProgress.getId();
                    // Undoes the add above for a chapter that was completed but failed with
                    // attempts left; for example, completedAt set, 1 attempt of 3 and not passed
                    // is first added to done, then removed here.
                    doneChaptersIds.remove(chapterProgress.getId());
                    // Stopping here means progress entries after the current one are never added
                    // to the done set, even if they are completed.
                    break;
                }
            }
        }

        // Sorts the stored list itself, so getChapterList also returns this order afterwards.
        Collections.sort(chapterList, new NbHasSeqNoComparator());

        List<ChapterProgressOverview> overviews = new ArrayList<>();
        // status carries over between rows. A chapter that is neither done nor current keeps the
        // previous row's status, except after a DONE row, where it becomes CURRENT when no current
        // chapter is known and NOT_DONE otherwise, and CURRENT drops to NOT_DONE after one row.
        // Example: done {1}, current 2 and order 1,2,3 give DONE, CURRENT, NOT_DONE. With no
        // progress, the first row is CURRENT and the rest are NOT_DONE.
        ChapterStatus status = ChapterStatus.CURRENT;
        for (NbCourseChapterAssociation chapterAssociation : chapterList) {
            ChapterContentAndInfo tempChapter = null;
            // There is no break, so when several contents share an id the last one wins.
            for (ChapterContentAndInfo chapter : chapters) {
                if (chapter.getChapterId() == chapterAssociation.getId())
                    tempChapter = chapter;
            }

            if (doneChaptersIds.contains(chapterAssociation.getId())) {
                status = ChapterStatus.DONE;
            } else if (currentChapterId != null && chapterAssociation.getId() == currentChapterId) {
                status = ChapterStatus.CURRENT;
            } else if (status == ChapterStatus.DONE) {
                status = currentChapterId == null ? ChapterStatus.CURRENT : ChapterStatus.NOT_DONE;
            }

            // Stays 0 when the chapter has no progress entry; an entry with no completion time
            // sets it to null instead.
            Long completedAt = 0L;
            Long chapterAttempts = 0L;
            if (progress != null && progress.getChapters() != null) {
                for (ChapterProgress chapter : progress.getChapters()) {
                    if (chapter.getId() == chapterAssociation.getId()) {
                        completedAt = chapter.getCompletedAt();
                        chapterAttempts = chapter.getAttempts();
                    }
                }
            }

            overviews.add(new ChapterProgressOverview(
                    tempChapter.getChapterId(),
                    tempChapter.getInfo().getDisplayName(),
                    tempChapter.getInfo().getType(),
                    status,
                    isPassed(chapterAssociation.getId()),
                    chapterAssociation.getUnlockDuration(),
                    chapterAttempts,
                    completedAt));

            if(status == ChapterStatus.CURRENT) status = ChapterStatus.NOT_DONE;
        }
        return overviews;
    }

    public List<ChapterContentAndInfo> getChapters() {
        return chapters;
    }

    public NbCourse getCourse() {
        return course;
    }

    public NbTrainingFeedback getFeedback() {
        return feedback;
    }

    public Long getId() {
        return id;
    }

    public NbCourseProgress getProgress() {
        return progress;
    }

    public void setChapterList(List<NbCourseChapterAssociation> chapterList) {
        this.chapterList = chapterList;
    }

    public void setChapters(List<ChapterContentAndInfo> chapters) {
        this.chapters = chapters;
    }

    public void setCourse(NbCourse course) {
        this.course = course;
    }

    public void setFeedback(NbTrainingFeedback feedback) {
        this.feedback = feedback;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setProgress(NbCourseProgress progress) {
        this.progress = progress;
    }
}
