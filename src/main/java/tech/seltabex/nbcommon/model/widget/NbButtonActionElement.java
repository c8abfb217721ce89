/*
 * Element wrapping a button's NbButtonAction as a map-typed payload; NbButtonWidget writes it as
 * button_action and reads it back in update.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

public class NbButtonActionElement extends NbWidgetElement{
    private NbButtonAction data;

    public NbButtonActionElement(NbElementType type, NbButtonAction data, int seqNo) {
        super(type, NbElementDataType.map, seqNo);
        this.data = data;
    }

    public NbButtonAction getData() {
        return data;
    }
}
