/*
 * Groups a chapter's id with its content and info in one mutable holder; NbCourseWithProgress
 * finds chapters by comparing getChapterId with association and progress ids, and reads the
 * display name, type and max attempts from getInfo.
 */
package tech.seltabex.nbcommon.model.training;

public class ChapterContentAndInfo {

    private Long chapterId;

    private ChapterContent content;

    private ChapterInfo info;

    public ChapterContentAndInfo(Long chapterId, ChapterContent content, ChapterInfo info) {
        this.chapterId = chapterId;
        this.content = content;
        this.info = info;
    }

    public Long getChapterId() {
        return chapterId;
    }

    public ChapterContent getContent() {
        return content;
    }

    public ChapterInfo getInfo() {
        return info;
    }

    public void setChapterId(Long chapterId) {
        this.chapterId = chapterId;
    }

    public void setContent(ChapterContent content) {
        this.content = content;
    }

    public void setInfo(ChapterInfo info) {
        this.info = info;
    }
}
