/*
 * Carries an image with its optional text transform as a widget element of the image data type;
 * the image widgets read it back through getData.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

public class NbImageElement extends NbWidgetElement {
    private NbImageWithTextData data;

    public NbImageElement(NbElementType type, NbImageWithTextData data, int index) {
        super(type, NbElementDataType.image, index);
        this.data = data;
    }

    public NbImageWithTextData getData() {
        return data;
    }
}
