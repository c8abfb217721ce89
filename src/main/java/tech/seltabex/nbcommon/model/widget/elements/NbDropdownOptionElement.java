/*
 * Widget element that holds a list of dropdown option parcels. Its data type is always fixed to
 * list, while the element type and group position come from the caller.
 */
package tech.seltabex.nbcommon.model.widget.elements;

import java.util.ArrayList;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.parcel.NbDropdownOptionParcel;
import tech.seltabex.nbcommon.model.widget.NbWidgetElement;

public class NbDropdownOptionElement extends NbWidgetElement {
    private ArrayList<NbDropdownOptionParcel> data;

    public NbDropdownOptionElement(NbElementType elementType, ArrayList<NbDropdownOptionParcel> data, int groupPosition) {
        super(elementType, NbElementDataType.list, groupPosition);
        // The list is stored by reference, so getData returns the same list that was passed in.
        this.data = data;
    }

    public ArrayList<NbDropdownOptionParcel> getData() {
        return data;
    }
}
