/*
 * Holds an NbImage as a placeholder image element with data type image_ph. The held image can be
 * read or replaced after construction through getData and setData.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

public class NbImagePlaceholderElement extends NbWidgetElement {
    private NbImage data;

    public NbImagePlaceholderElement(NbElementType type, NbImage data, int index) {
        super(type, NbElementDataType.image_ph, index);
        this.data = data;
    }

    public NbImage getData() {
        return data;
    }

    public void setData(NbImage data) {
        this.data = data;
    }
}
