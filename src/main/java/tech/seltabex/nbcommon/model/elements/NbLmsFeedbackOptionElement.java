/*
 * Builds an element of type lms_feedback_option that carries one option as a string-keyed map,
 * passing the map and its sequence number to NbMapElement.
 */
package tech.seltabex.nbcommon.model.elements;

import java.util.HashMap;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.widget.NbMapElement;

public class NbLmsFeedbackOptionElement extends NbMapElement<HashMap<String, Object>> {
  public NbLmsFeedbackOptionElement(HashMap<String, Object> optionObject, int sequenceNo) {
    super(NbElementType.lms_feedback_option, optionObject, sequenceNo);
  }
}
