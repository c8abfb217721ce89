package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

/**
 * Element that holds a single string, such as a title or a text block.
 */
public class NbStringElement extends NbWidgetElement {
    private String data;

    public NbStringElement(NbElementType type, String data, int seqNo) {
        super(type, NbElementDataType.string, seqNo);
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
