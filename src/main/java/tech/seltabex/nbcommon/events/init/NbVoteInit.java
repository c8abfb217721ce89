/*
 * Records a poll vote. Both constructors pass "poll.vote", "poll" and the poll id to NbActionInit
 * and store the actionDataId. The longer constructor also records a title and whether the poll is
 * a quiz and the answer correct.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbVoteInit extends NbActionInit {

    /**
     * With this shorter constructor the title stays null and both flags stay false, so isQuiz and
     * isCorrectAnswer return false.
     */
    public NbVoteInit(long pollId, long actionDataId) {
        super("poll.vote", "poll", pollId);
        this.actionDataId = actionDataId;
    }

    private long objectId;
    private long actionDataId;
    private String title;

    public String getTitle() {
        return title;
    }

    public boolean isCorrectAnswer() {
        return isCorrectAnswer;
    }

    public boolean isQuiz() {
        return isQuiz;
    }
    private boolean isCorrectAnswer;
    private boolean isQuiz;

    public NbVoteInit(long pollId, long actionDataId, String title, boolean isCorrectAnswer, boolean isQuiz) {
        super("poll.vote", "poll", pollId);
        this.actionDataId = actionDataId;
        this.title = title;
        this.isCorrectAnswer = isCorrectAnswer;
        this.isQuiz = isQuiz;
    }


}
