/*
 * Plain holder for a section poll title payload: the text content, a sequence number for the
 * answer and a flag for whether the answer is shown, which default to null, 0 and false until set.
 */
package tech.seltabex.nbcommon.model.widget;

public class NbSectionPollTitleElementData {
    private int answerSeqNo;
    private String content;
    private boolean showAnswer;

    public int getAnswerSeqNo() {
        return answerSeqNo;
    }

    public String getContent() {
        return content;
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setAnswerSeqNo(int answerSeqNo) {
        this.answerSeqNo = answerSeqNo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }
}
