/*
 * Wraps an NbLocation as a location-typed widget element. The no-argument form builds a
 * location_location element at index 0 holding an empty location at 0,0.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

public class NbLocationElement extends NbWidgetElement {
    private NbLocation data;

    public NbLocationElement() {
        super(NbElementType.location_location, NbElementDataType.location, 0);

        data = new NbLocation();
    }

    public NbLocationElement(NbElementType type, NbLocation data, int index) {
        super(type, NbElementDataType.location, index);
        this.data = data;
    }

    public NbLocation getData() {
        return data;
    }
}
