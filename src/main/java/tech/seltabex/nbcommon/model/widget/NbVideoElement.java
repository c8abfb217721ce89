/*
 * Widget element carrying an NbVideo, with its data type fixed to video and its element type and
 * sequence number given by the caller.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

public class NbVideoElement extends NbWidgetElement {
    private NbVideo data;

    public NbVideoElement(NbElementType type, NbVideo data, int seqNo) {
        super(type, NbElementDataType.video, seqNo);

        this.data = data;
    }

    public NbVideo getData() {
        return data;
    }
}
