/*
 * Holds a progress record for a sequence of sections: attempt count, start and completion times,
 * score, pass flag, an optional next chapter id and a list of per-section entries. Each
 * SectionsBean tracks one section's id, times, lesson attempt count and two answer fields. Getters
 * return the stored objects directly, so the list from getSections is the live one.
 */
package tech.seltabex.nbcommon.model;

import java.util.ArrayList;

public class NbSectionResponseDataModel {

    private int attempts;
    private long completedAt;
    private int score = 0;
    private long startedAt;
    private boolean passed = false;
    /**
     * Stays null until setNextChapterId is called; because the setter takes a primitive long, the
     * value cannot be reset to null afterwards.
     */
    private Long nextChapterId = null;
    /**
     * Starts empty rather than null, though setSections accepts whatever list it is given, null
     * included.
     */
    private ArrayList<SectionsBean> sections = new ArrayList<>();

    public long getCompletedAt() {
        return this.completedAt;
    }

    public int getScore() {
        return this.score;
    }

    public ArrayList<SectionsBean> getSections() {
        return this.sections;
    }

    public long getStartedAt() {
        return this.startedAt;
    }

    public boolean isPassed() {
        return this.passed;
    }

    public int getAttempts() {
        return this.attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setCompletedAt(long completedAt) {
        this.completedAt = completedAt;
    }

    public Long getNextChapterId() {
        return this.nextChapterId;
    }

    public void setNextChapterId(long nextChapterId) {
        this.nextChapterId = nextChapterId;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSections(ArrayList<SectionsBean> sections) {
        this.sections = sections;
    }

    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    public static class SectionsBean {

        private int actualAnswer;
        private int answerSeqNo;
        private long completedAt;
        private long id;
        private int lessonAttempts;
        private long startedAt;

        /**
         * answerSeqNo and actualAnswer start at -1 rather than the int default 0, so a fresh entry
         * can be told apart from one whose answer was set to 0.
         */
        public SectionsBean() {
            this.lessonAttempts = 0;
            this.answerSeqNo = -1;
            this.actualAnswer = -1;
        }

        public int getActualAnswer() {
            return this.actualAnswer;
        }

        public int getAnswerSeqNo() {
            return this.answerSeqNo;
        }

        public long getCompletedAt() {
            return this.completedAt;
        }

        public long getId() {
            return this.id;
        }

        public int getLessonAttempts() {
            return this.lessonAttempts;
        }

        public long getStartedAt() {
            return this.startedAt;
        }

        public void setActualAnswer(int actualAnswer) {
            this.actualAnswer = actualAnswer;
        }

        public void setAnswerSeqNo(int answerSeqNo) {
            this.answerSeqNo = answerSeqNo;
        }

        public void setCompletedAt(long completedAt) {
            this.completedAt = completedAt;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setLessonAttempts(int lessonAttempts) {
            this.lessonAttempts = lessonAttempts;
        }

        public void setStartedAt(long startedAt) {
            this.startedAt = startedAt;
        }
    }

}
