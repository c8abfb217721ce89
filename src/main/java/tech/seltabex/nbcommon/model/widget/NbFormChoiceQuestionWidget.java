/*
 * Models a form question with choice answers backed by one poll, held both in the choiceQuestion
 * field and in a poll element of the element list. Getters for the question and its options re-run
 * update while unparsed is set, copying the poll over from the element. updateWidgetData writes
 * the chosen answer to both the field and the element, then marks the widget unparsed.
 */
package tech.seltabex.nbcommon.model.widget;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbFormChoiceQuestionWidget extends InputNoticeWidget {

    private NbPoll choiceQuestion;
    private boolean isEditable;

    public NbFormChoiceQuestionWidget(boolean isEditable) {
        super(NbWidgetType.form_choice_question);
        // Starts with a default widget poll so the question and options can be read before any
        // element is parsed.
        choiceQuestion = NbPoll.widgetPoll();
        this.isEditable = isEditable;
    }

    public long getChoiceQuestionElementId () {
        // Returns the id of the first poll element, or 0 when there is none.
        for (NbWidgetElement elem : elements) {
            if (elem.getType() == null) continue;
            switch (elem.getType()) {
                case poll:
                    return elem.getId();
            }
        }
        return 0;
    }

    public List<NbPollOption> getOptionList () {
        if (unparsed) update();
        return choiceQuestion == null ? new ArrayList<NbPollOption>(): choiceQuestion.getOptions();
    }

    /**
     * Unlike the other getters this does not call update, so it returns the field as it was last
     * set or parsed.
     */
    public NbPoll getPoll() {
        return choiceQuestion;
    }

    public String getQuestion () {
        if (unparsed) update();
        return choiceQuestion == null ? "": choiceQuestion.getTitle();
    }

    public boolean isEditable() {
        return isEditable;
    }

    @Override
    public void populateElements() {
        elements.clear();
        if (choiceQuestion != null) {
            elements.add(new NbPollElement(NbElementType.poll, choiceQuestion, 0));
        }
    }

    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }


    public void setPoll(NbPoll choiceQuestion) {
        this.choiceQuestion = choiceQuestion;
    }

    @Override
    public void update() {
        if (elements == null) return;
        for (NbWidgetElement elem : elements) {
            if (elem.getType() == null) continue;
            switch (elem.getType()) {
                case poll:
                    if (elem instanceof NbPollElement)
                        choiceQuestion = ((NbPollElement) elem).getData();
                    break;
            }
        }
        unparsed = false;

    }

    @Override
    public void updateWidgetData(long elementId, String... input) {
        if (input != null) {
            // A non-numeric first input leaves -1 as the answer sequence number.
            int selectedValue = -1;
            try {
                selectedValue = Integer.parseInt(input[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            choiceQuestion.setAnswerSeqNo(selectedValue);
            for (NbWidgetElement elem : elements) {
                if (elem.getType() == null) continue;
                switch (elem.getType()) {
                    case poll:
                        if (elem instanceof NbPollElement )
                            ((NbPollElement) elem).setPollAnswer(selectedValue);
                }
            }
        }
        // Set even when input is null, so the next getter re-reads the poll from the elements.
        unparsed = true;
    }

}
