/*
 * Carries a list of user parcels as a list-typed widget element. The list is stored as passed in,
 * and getData returns that same instance, so changes made through it are shared.
 */
package tech.seltabex.nbcommon.model.widget;

import java.util.ArrayList;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.parcel.NbUserParcel;

public class NbListElement extends NbWidgetElement {
    private ArrayList<NbUserParcel> data;

    public NbListElement(NbElementType type, ArrayList<NbUserParcel> data, int index) {
        super(type, NbElementDataType.list, index);
        this.data = data;
    }

    public ArrayList<NbUserParcel> getData() {
        return data;
    }
}
