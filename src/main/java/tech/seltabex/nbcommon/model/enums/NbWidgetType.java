/*
 * Lists every widget type a notice can contain, and marks which of them are invisible.
 */
package tech.seltabex.nbcommon.model.enums;

public enum NbWidgetType {
    text,
    event,
    poll,
    mom,
    image,
    video,
    attachment,
    location,
    date,
    date_range,
    form_question_box,
    form_choice_question,
    form_image_question,
    init_chat,
    page_break,
    button,
    table,
    multi_input_widget,
    image_with_text_overlay,
    conditional_poll,
    barcode_scanner,
    vertical_stack,
    fullscreen,
    section_poll_text,
    section_poll_image_grid,
    section_poll_image_vertical,
    gif,
    /**
     * NPS and nps are separate constants; because valueOf is case-sensitive, both spellings
     * resolve.
     */
    NPS,
    nps,
    training_info,
    training_rating_bar,
    training_feedback_box,
    lms_feedback_with_logo,
    lms_feedback_without_logo,
    welcome_notice,
    onboarding,
    dropdown;

    /*
      Invisible widget types are listed here.
    */
    public boolean isWidgetOfInvisibleType() {
        // Only multi_input_widget counts as invisible; every other constant falls to the default
        // branch and returns false.
        switch (this) {
            case multi_input_widget:
                return true;
            default:
                return false;
        }
    }
}
