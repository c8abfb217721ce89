/*
 * Free-text feedback input widget: the answer arrives through updateWidgetData and is kept in
 * feedbackValue, while update finds the question among survey_title elements. populateElements
 * only empties the element list, so neither the question nor the feedback value is written out as
 * an element.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;

@Deprecated
public class NbTrainingFeedbackWidget extends InputNoticeWidget {
    private NbSurveyTitleElement questionElement = null;
    private String feedbackValue = "";

    public NbTrainingFeedbackWidget() {
        super(NbWidgetType.training_feedback_box);
    }

    public String getFeedbackValue() {
        return feedbackValue;
    }

    public NbSurveyTitleElement getQuestionElement() {
        return questionElement;
    }

    @Override
    public void populateElements() {
        this.elements.clear();
    }

    public void setFeedbackValue(String feedbackValue) {
        this.feedbackValue = feedbackValue;
    }

    @Override
    public void update() {
        if (this.elements != null) {
            // The question is reset only when an element list exists, so a null list leaves an
            // earlier question in place.
            questionElement = null;

            for (NbWidgetElement element : this.elements) {
                if (element.getType() == null)
                    continue;

                switch (element.getType()) {
                    case survey_title:
                        if (element instanceof NbSurveyTitleElement) {
                            questionElement = (NbSurveyTitleElement) element;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        unparsed = false;
    }

    @Override
    public void updateWidgetData(long userId, String... data) {
        // Only data[0] is kept; a null or empty array throws inside the try and resets the value
        // to an empty string.
        try {
            feedbackValue = data[0];
        } catch (Exception e) {
            feedbackValue = "";
            e.printStackTrace();
        }
    }
}
