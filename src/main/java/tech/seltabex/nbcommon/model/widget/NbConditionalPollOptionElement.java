/*
 * Element wrapping the data for one conditional poll option as a map-typed payload;
 * NbConditionalPollWidget.update collects these into its option list.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

public class NbConditionalPollOptionElement extends NbWidgetElement{
    private NbConditionalPollElementData data;

    public NbConditionalPollOptionElement(NbElementType type, NbConditionalPollElementData data, int seqNo) {
        super(type, NbElementDataType.map, seqNo);
        this.data = data;
    }

    public NbConditionalPollElementData getData() {
        return data;
    }
}
