/*
 * Wraps a string as an element of type nps_title at the given order, through the NbStringElement
 * base constructor.
 */
package tech.seltabex.nbcommon.model;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.widget.NbStringElement;

public class NbNpsTitleElement extends NbStringElement {

    public NbNpsTitleElement(String value, int order) {
        super(NbElementType.nps_title, value, order);
    }
}
