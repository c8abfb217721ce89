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

            // Only the question element is reset before the scan; an answer set through setAnswer
            // or updateWidgetData is kept, since it is not stored as an element.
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
            // Parsed as a float: "4" gives 4.0 and "3.5" gives 3.5, while an empty array or a
            // null array gives -1.
            answer = Float.parseFloat(data[0]);
        } catch (Exception e) {
            answer = -1;
            e.printStackTrace();
        }
    }

}
