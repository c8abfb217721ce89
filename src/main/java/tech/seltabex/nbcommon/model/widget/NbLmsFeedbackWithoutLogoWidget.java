/*
 * Offers the same feedback form as the logo variant, only built under the
 * lms_feedback_without_logo widget type.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbLmsFeedbackWithoutLogoWidget extends NbLmsFeedbackWithLogoWidget {
    public NbLmsFeedbackWithoutLogoWidget() {
        super(NbWidgetType.lms_feedback_without_logo);
    }
}
