/*
 * Widget element carrying a value of any type T, tagged with the map data type; the value is set
 * once in the constructor and only read afterwards.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

public class NbMapElement <T> extends NbWidgetElement {
    private T data;

    public NbMapElement(NbElementType type, T value, int seqNo) {
        super(type, NbElementDataType.map, seqNo);
        this.data = value;
    }

    public T getData() {
        return data;
    }
}
