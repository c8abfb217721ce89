/*
 * Links a chapter to a course with a sequence number and unlock duration; NbCourseWithProgress
 * sorts associations by seqNo through NbHasSeqNo and matches id against chapter and progress ids.
 */
package tech.seltabex.nbcommon.model.training;

import tech.seltabex.nbcommon.model.NbHasSeqNo;

public class NbCourseChapterAssociation implements NbHasSeqNo {

    private long id;

    private int seqNo;
    private long unlockDuration;

    public NbCourseChapterAssociation(long id, int seqNo, long unlockDuration) {
        this.id = id;
        this.seqNo = seqNo;
        this.unlockDuration = unlockDuration;
    }

    public long getId() {
        return id;
    }

    @Override
    public int getSeqNo() {
        return seqNo;
    }

    public long getUnlockDuration() {
        return unlockDuration;
    }
}
