/*
 * Holds one form question (its label, answer values and whether it is text or number) for a form
 * question box widget, and keeps it in step with the widget's element list. populateElements turns
 * the held question into a single text or number element at index 0, and update reads it back from
 * the elements. Every getter and setFormQuestion run update first while the inherited unparsed
 * flag is set. updateWidgetData writes an answer into the question, hands that question to the
 * question elements and sets unparsed again, so the next read re-parses from the elements.
 */
package tech.seltabex.nbcommon.model.widget;

import java.util.List;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbFormQuestionBoxWidget extends InputNoticeWidget {
    /**
     * Starts as an empty question so getters work before any element is parsed; update replaces
     * this reference with the object held by a question element.
     */
    private NbFormQuestion formQuestion = new NbFormQuestion();
    private boolean isEditable;

    public NbFormQuestionBoxWidget(boolean editable) {
        super(NbWidgetType.form_question_box);
        this.isEditable = editable;
    }

    public String getFormAnswer() {
        if (unparsed) {
            update();
        }

        if (formQuestion == null) {
            return "";
        }

        return formQuestion.getValues();
    }

    public String getFormQuestion() {
        if (unparsed) {
            update();
        }

        if (formQuestion == null) {
            return "";
        }

        return formQuestion.getLabel();
    }

    /**
     * Returns the id of the first text or number question element, or 0 when there is none. Unlike
     * the getters, it reads the elements as they are and does not call update.
     */
    public long getQuestionElementId() {
        for (NbWidgetElement element : elements) {
            if (element.getType() == null) {
                continue;
            }

            switch (element.getType()) {
                case form_question_text:
                case form_question_number:
                    return element.getId();
            }
        }

        return 0;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public boolean isText() {
        if (unparsed) {
            update();
        }

        // After update, the kind follows the element class the question came from, since each
        // element's getData sets the text flag on the shared object.
        return formQuestion.isText();
    }

    @Override
    public void populateElements() {
        // The new element holds the same NbFormQuestion reference, so later edits made through
        // either side are seen by both.
        elements.clear();
        if (formQuestion != null) {
            if (formQuestion.isText()) {
                elements.add(new NbFormQuestionTextElement(NbElementType.form_question_text, formQuestion, 0));
            } else {
                elements.add(new NbFormQuestionNumberElement(NbElementType.form_question_number, formQuestion, 0));
            }
        }
    }

    /**
     * Sets the question text on the held question, re-reading it from elements first when
     * unparsed.
     */
    public void setFormQuestion(String question) {
        if (unparsed) {
            update();
        }

        if (formQuestion != null) {
            formQuestion.setLabel(question);
        }
    }

    public void setIsEditable(boolean editable) {
        isEditable = editable;
    }

    @Override
    public void update() {
        if (elements != null) {
            // Scans every element and keeps the last match: a later text or number element
            // overrides an earlier one, and an element of any other non-null type resets the
            // question to a fresh empty one. With an empty list, the held question stays as it
            // was.
            for (NbWidgetElement element : elements) {
                if (element.getType() == null) {
                    continue;
                }

                switch (element.getType()) {
                    case form_question_number:
                        if (element instanceof NbFormQuestionNumberElement) {
                            formQuestion = ((NbFormQuestionNumberElement) element).getData();
                        }
                        break;
                    case form_question_text:
                        if (element instanceof NbFormQuestionTextElement) {
                            formQuestion = ((NbFormQuestionTextElement) element).getData();
                        }
                        break;
                    default:
                        formQuestion = new NbFormQuestion();
                }
            }
        }

        unparsed = false;
    }

    @Override
    public void updateWidgetData(long elementId, String... data) {
        if (unparsed) {
            update();
        }

        if (formQuestion == null) {
            return;
        }

        // Only the first value is used and elementId is ignored, so callers must pass at least one
        // value.
        formQuestion.setValues(data[0]);

        for (NbWidgetElement element : elements) {
            if (element.getType() == null) {
                continue;
            }

            switch (element.getType()) {
                case form_question_number:
                    if (element instanceof NbFormQuestionNumberElement) {
                        ((NbFormQuestionNumberElement) element).setData(formQuestion);
                    }
                    break;
                case form_question_text:
                    if (element instanceof NbFormQuestionTextElement) {
                        ((NbFormQuestionTextElement) element).setData(formQuestion);
                    }
                    break;
            }
        }

        // Marks the question for re-reading, so the next getter rebuilds it from the elements just
        // updated.
        unparsed = true;
    }
}
