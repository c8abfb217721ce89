/*
 * Widget element carrying one long value; its constructor always tags it with the integer data
 * type, so callers pass only the element type, the value and seqNo.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

/**
 * Element that holds a single whole number.
 */
public class NbIntegerElement extends NbWidgetElement {
    private long data;

    public NbIntegerElement(NbElementType type, long data, int seqNo) {
        super(type, NbElementDataType.integer, seqNo);
        this.data = data;
    }

    public long getData() {
        return data;
    }
}
