/*
 * Models a training feedback form. The user picks a rating, the rating selects one of the option
 * elements, and that option's data map decides the caption, its colour, whether a feedback box is
 * shown and whether the box may be left empty. update splits the inherited elements into one title
 * element and the option elements, and setUserRating must run after it so there are options to
 * match. getResponseElement then turns the rating and any feedback text into response elements
 * tied to the title and to the selected option.
 */
package tech.seltabex.nbcommon.model.widget;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tech.seltabex.nbcommon.model.NbResponseElement;
import tech.seltabex.nbcommon.model.elements.NbLmsFeedbackOptionElement;
import tech.seltabex.nbcommon.model.elements.NbLmsFeedbackTitleElement;
import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbLmsFeedbackWithLogoWidget extends InputNoticeWidget {
    private NbLmsFeedbackTitleElement titleElement;
    private ArrayList<NbLmsFeedbackOptionElement> optionElements = new ArrayList<>();
    /**
     * -1 means no rating has been given yet, which isFormCompleted checks for.
     */
    private float userRating = -1;
    private String userFeedback = "";
    private String trainingName = "";

    /**
     * Set only by setUserRating. It stays null until a rating matches an option, and every caption
     * and feedback-box query returns its default while it is null.
     */
    private NbLmsFeedbackOptionElement selectedOptionElement = null;

    public NbLmsFeedbackWithLogoWidget() {
        super(NbWidgetType.lms_feedback_with_logo);
    }

    public NbLmsFeedbackWithLogoWidget(NbWidgetType type)  {
        super(type);
    }

    @Override
    public void populateElements() {
        // No elements are built here; the list is filled from outside and read by update.
        elements.clear();
    }

    @Override
    public void update() {
        if (elements != null) {
            // Resets the parsed parts before the scan so repeated calls do not duplicate options.
            // A later title element replaces an earlier one.
            titleElement = null;
            optionElements.clear();

            for (NbWidgetElement widgetElement : elements) {
                if (widgetElement.getType() == NbElementType.lms_feedback_title) {
                    titleElement = (NbLmsFeedbackTitleElement) widgetElement;
                } else if (widgetElement.getType() == NbElementType.lms_feedback_option) {
                    optionElements.add((NbLmsFeedbackOptionElement) widgetElement);
                }
            }
        }
    }

    @Override
    public void updateWidgetData(long elementId, String... data) {}

    public String getCaptionColor() {
        if (selectedOptionElement != null) {
            HashMap<String, Object> map = selectedOptionElement.getData();
            return map.get("caption_color").toString();
        }

        // Black is used until an option is selected.
        return "#000000";
    }

    public String getCaptionMessage() {
        if (selectedOptionElement != null) {
            HashMap<String, Object> map = selectedOptionElement.getData();
            return map.get("caption").toString();
        }

        return "";
    }

    public String getFeedbackBoxTitle() {
        if (selectedOptionElement != null) {
            HashMap<String, Object> map = selectedOptionElement.getData();
            return map.get("feedback_title").toString();
        }

        return "";
    }

    public ArrayList<NbLmsFeedbackOptionElement> getOptionElements() {
        return optionElements;
    }

    public List<NbResponseElement> getResponseElement() {
        List<NbResponseElement> responseElementList = new ArrayList<>();
        NbResponseElement rating = new NbResponseElement();
        rating.setId(titleElement.getId());
        rating.setElementId(titleElement.getId());
        rating.setDataType(NbElementDataType.string.toString());
        // The rating is cut to an int, so 4.5 is sent as "4" and an unrated form as "-1".
        rating.setData(String.valueOf((int) userRating));

        responseElementList.add(rating);

        // Feedback is sent only when text was entered and an option is selected, under that
        // option's id.
        if (!TextUtils.isEmpty(userFeedback)
                && selectedOptionElement != null) {
            NbResponseElement feedback = new NbResponseElement();
            feedback.setId(selectedOptionElement.getId());
            feedback.setElementId(selectedOptionElement.getId());
            feedback.setDataType(NbElementDataType.string.toString());
            feedback.setData(userFeedback);

            responseElementList.add(feedback);
        }

        return responseElementList;
    }

    public NbLmsFeedbackTitleElement getTitleElement() {
        return titleElement;
    }

    public String getTrainingName() {
        return trainingName;
    }

    public String getUserFeedback() {
        return userFeedback;
    }

    public float getUserRating() {
        return userRating;
    }

    public boolean hasFeedbackBox() {
        if (selectedOptionElement != null) {
            HashMap<String, Object> map = selectedOptionElement.getData();
            String caption = map.get("feedback_title").toString();
            return !TextUtils.isEmpty(caption);
        }

        return false;
    }

    public boolean isFeedbackOptional() {
        if (selectedOptionElement != null) {
            HashMap<String, Object> map = selectedOptionElement.getData();
            return Boolean.parseBoolean(map.get("optional").toString());
        }

        return false;
    }

    public boolean isFormCompleted() {
        // The checks run in order: a rating is required. After that, the form is complete if the
        // selected option has no feedback box or its feedback is optional; otherwise it is
        // complete only when feedback text is present.
        if (userRating == -1) {
            return false;
        }

        if (!hasFeedbackBox()) {
            return true;
        }

        if (isFeedbackOptional()) {
            return true;
        }

        return !TextUtils.isEmpty(userFeedback);
    }

    public void setTrainingName(String trainingName) {
        this.trainingName = trainingName;
    }

    public void setUserFeedback(String userFeedback) {
        this.userFeedback = userFeedback;
    }

    public void setUserRating(float rating) {
        userRating = rating;
        // Matching compares whole numbers. A rating of 3.7 becomes 3, and an option whose value is
        // "3.0" is parsed to 3.0 and cut to 3, so it matches. The first matching option is
        // selected, and if none matches, the previous selection is kept.
        int intRating = (int) userRating;
        for (NbLmsFeedbackOptionElement element : optionElements) {
            if (element.getData().containsKey("value")) {
                String value = String.valueOf((int) Double.parseDouble(element.getData().get("value").toString()));
                if (TextUtils.equals(value, String.valueOf(intRating))) {
                    selectedOptionElement = element;
                    break;
                }
            }
        }

        // Feedback typed for an option with a box is dropped when the new selection has none, so
        // that old text is not sent with the new rating.
        if (!hasFeedbackBox()) {
            userFeedback = "";
        }
    }
}
