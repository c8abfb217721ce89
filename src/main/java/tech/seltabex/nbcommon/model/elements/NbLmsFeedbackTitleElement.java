/*
 * Builds an element of type lms_feedback_title that carries text and a sequence number, passed on
 * to NbStringElement.
 */
package tech.seltabex.nbcommon.model.elements;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.widget.NbStringElement;

public class NbLmsFeedbackTitleElement extends NbStringElement {
  public NbLmsFeedbackTitleElement(String text, int sequenceNo) {
    super(NbElementType.lms_feedback_title, text, sequenceNo);
  }
}
