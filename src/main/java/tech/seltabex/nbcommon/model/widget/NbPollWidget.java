/*
 * Holds one poll for a notice widget and keeps it in step with the widget's element list in both
 * directions. populateElements writes the current poll out as a single poll element at sequence
 * number 0, and update reads the poll back from the poll-typed elements. The question, option and
 * poll/quiz getters first run update while the inherited unparsed flag is set. With a null poll
 * they return an empty list, an empty string or false.
 */
package tech.seltabex.nbcommon.model.widget;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbPollWidget extends NbNoticeWidget {
    /**
     * Starts from NbPoll.widgetPoll() rather than null.
     */
    private NbPoll poll = NbPoll.widgetPoll();

    public NbPollWidget() {
        super(NbWidgetType.poll);
    }

    public List<NbPollOption> getOptionList() {
        if (unparsed)
            update();
        // On a null poll a new empty list is returned each call, so adding to it does not reach
        // the widget.
        return poll == null ? new ArrayList<>() : poll.getOptions();
    }

    public NbPoll getPoll() {
        return poll;
    }

    public String getQuestion() {
        if (unparsed)
            update();
        return poll == null ? "" : poll.getTitle();
    }

    public boolean isPoll() {
        if (unparsed)
            update();
        // isPoll and isQuiz never both return true, and both return false when there is no poll.
        return poll != null && !poll.isQuiz();
    }

    public boolean isQuiz() {
        if (unparsed)
            update();
        return poll != null && poll.isQuiz();
    }

    @Override
    public void populateElements() {
        elements.clear();
        if (poll != null)
            elements.add(new NbPollElement(NbElementType.poll, poll, 0));
    }

    public void setPoll(NbPoll poll) {
        this.poll = poll;
    }

    public void setQuiz(boolean quiz) {
        if (poll == null)
            return;
        this.poll.setQuiz(quiz);
    }

    @Override
    public void update() {
        if (this.elements != null)
            for (NbWidgetElement element : this.elements) {
                if (element.getType() == null)
                    continue;

                // When several poll elements exist, the last one in the list wins.
                switch (element.getType()) {
                    case poll:
                        if (element instanceof NbPollElement) {
                            poll = ((NbPollElement) element).getData();
                        }
                        break;
                    default:
                        break;
                }
            }
        // Cleared even when the element list is null, so later getters do not run update again.
        unparsed = false;
    }
}
