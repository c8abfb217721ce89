/*
 * Wraps an NbSectionPollTitleElementData payload as a widget element whose data type is fixed to
 * map, with the element type and sequence number given by the caller.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

public class NbSectionPollTitleElement extends NbWidgetElement {
    private NbSectionPollTitleElementData data;

    public NbSectionPollTitleElement(NbElementType type, int seqNo, NbSectionPollTitleElementData data) {
        super(type, NbElementDataType.map, seqNo);
        this.data = data;
    }

    public NbSectionPollTitleElementData getData() {
        return data;
    }
}
