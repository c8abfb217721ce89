/*
 * Poll or quiz data: a list of options, the seq number of the correct answer, and display flags.
 * Answers and the user's choice are found by scanning options: getAnswerString matches answerSeqNo
 * against option seq numbers, while getSelectedOptionId and isVoted look for the option marked as
 * the user's. eventPoll and widgetPoll build ready-made option sets.
 */
package tech.seltabex.nbcommon.model.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tech.seltabex.nbcommon.model.NbHasSeqNoComparator;

public class NbPoll {
    /**
     * -1 matches no option made by the factories, whose seq numbers start at 0, so getAnswerString
     * gives "" until an answer is set.
     */
    private int answerSeqNo = -1;
    private Long id;
    private boolean quiz = false;
    private List<NbPollOption> options;
    private boolean showAnswer = true;
    private boolean hideOptionCount = true;
    private String title;
    private String text;

    public NbPoll() {
        answerSeqNo = -1;
    }

    public int getAnswerSeqNo() {
        return answerSeqNo;
    }

    public String getAnswerString() {
        if (options == null)
            return "";
        // Returns the name of the first option whose seq number equals answerSeqNo; e.g.
        // answerSeqNo 1 in an eventPoll gives "No".
        for (NbPollOption o : options) {
            if (o.getSeqNo() == answerSeqNo) {
                return o.getName();
            }
        }
        return "";
    }
    public static NbPoll eventPoll() {
        List<NbPollOption> options = new ArrayList<>();
        NbPollOption a = new NbPollOption("Yes", 0);
        options.add(a);
        a = new NbPollOption("No", 1);
        options.add(a);
        a = new NbPollOption("Maybe", 2);
        options.add(a);
        return new NbPoll("", "", options);
    }
    public long getId() {
        // A null id reads as 0.
        return id != null ? id : 0;
    }
    public List<NbPollOption> getOptions() {
        if (options == null) {
            options = new ArrayList<>();
        }
        // Sorts the stored list in place on every call, so the order other methods see changes as
        // well.
        Collections.sort(options, new NbHasSeqNoComparator());
        return options;
    }
    public long getSelectedOptionId() {
        if (options == null)
            return 0;
        // Returns the id of the first user-selected option, or 0 when none is selected.
        for (NbPollOption o : options) {
            if (o.isUserSelected()) {
                return o.getId();
            }
        }
        return 0;
    }
    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }
    public int getTotal() {
        // Sum of selectedCount over all options; e.g. counts 3, 1 and 0 give 4, and no options
        // give 0.
        int total = 0;
        if (options == null)
            return total;
        for (NbPollOption o : options) {
            total += o.getSelectedCount();
        }
        return total;
    }
    public boolean isHideOptionCount() {
        return hideOptionCount;
    }
    public boolean isQuiz() {
        return quiz;
    }
    public boolean isShowAnswer() {
        return showAnswer;
    }
    public boolean isVoted() {
        if (options == null)
            return false;
        for (NbPollOption o : options) {
            if (o.isUserSelected()) {
                return true;
            }
        }
        return false;
    }
    public void setAnswerSeqNo(int pollAnswer) {
        this.answerSeqNo = pollAnswer;
    }

    public void setHideOptionCount(boolean hideOptionCount) {
        this.hideOptionCount = hideOptionCount;
    }
    public void setQuiz(boolean quiz) {
        this.quiz = quiz;
    }
    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public static NbPoll widgetPoll() {
        List<NbPollOption> options = new ArrayList<>();
        // Two options with empty names at seq numbers 0 and 1.
        NbPollOption a = new NbPollOption("", 0);
        options.add(a);
        a = new NbPollOption("", 1);
        options.add(a);
        return new NbPoll("", "", options);
    }
    /**
     * The list is stored as given, not copied, so later changes by the caller show up here.
     */
    public NbPoll(String title, String pollText, List<NbPollOption> options) {
        this.title = title;
        this.text = pollText;
        this.options = options;
        this.answerSeqNo = -1;
    }
}
