package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;

/**
 * Rating input widget. -1 in answer means no valid rating has been parsed.
 */
@Deprecated
public class NbTrainingRatingBarWidget extends InputNoticeWidget {
    private float answer = -1f;
    private NbSurveyTitleElement questionElement = null;
    private NbSurveyMappingElement userFeedbackElement = null;
    private boolean isSubmitted = false;
    /**
     * Rating input widget built with type training_rating_bar.
     */
    public NbTrainingRatingBarWidget() {
        super(NbWidgetType.training_rating_bar);
    }

    public float getAnswer() {
        return answer;
    }

    public NbSurveyTitleElement getQuestionElement() {
        return questionElement;
    }

    /**
     *
     * @return NbSurveyMappingElement object having the user's feedback
     */
    public NbSurveyMappingElement getUserFeedbackElement() {
        return userFeedbackElement;
    }

    public boolean isSubmitted() {
        return isSubmitted;
    }

    @Override
    public void populateElements() {
        // Writes no elements; answer and submission state are not stored as elements.
        this.elements.clear();

    }

    public void setAnswer(float answer) {
        this.answer = answer;
    }

    public void setSubmitted(boolean submitted) {
        isSubmitted = submitted;
    }

    @Override
    public void update() {
        if (this.elements != null) {

            // Both are reset before the scan, so an answer set through updateWidgetData is lost on
            // the next update().
            questionElement = null;
            answer = -1;

            for (NbWidgetElement element : this.elements) {
                if (element.getType() == null)
                    continue;

                switch (element.getType()) {
                    case survey_title:
                        if (element instanceof NbSurveyTitleElement) {
                            questionElement = (NbSurveyTitleElement) element;
                        }
                        break;
                    case survey_mapping:
                        if (element instanceof NbSurveyMappingElement) {
                            userFeedbackElement = (NbSurveyMappingElement) element;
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
        try {
            // Parsed as a whole number and widened to float: "4" gives 4.0, while "3.5", an empty
            // array or a null array all give -1.
            answer = Integer.parseInt(data[0]);
        } catch (Exception e) {
            answer = -1;
            e.printStackTrace();
        }
    }

}
