/*
 * Poll element holding a button's state; its data type is poll and data is assigned after the
 * superclass constructor runs.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

public class NbButtonStateElement extends NbPollElement{

    public NbButtonStateElement(NbElementType type, NbPoll data, int seqNo) {
        super(type, NbElementDataType.poll, seqNo);
        this.data = data;
    }
}
