package tech.seltabex.nbcommon.model.widget.elements;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.widget.NbStringElement;

/**
 * Title of a dropdown widget; its type is fixed to dropdown_title.
 */
public class NbDropDownTitle extends NbStringElement {

    public NbDropDownTitle(String data, int seqNo) {
        super(NbElementType.dropdown_title, data, seqNo);
    }
}
