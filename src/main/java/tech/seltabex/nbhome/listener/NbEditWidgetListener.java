/*
 * Callbacks from an edit widget to its host: add a location to, or select users for, the given
 * NbEditWidgetLayout, or remove the widget.
 */
package tech.seltabex.nbhome.listener;

import java.util.ArrayList;

import tech.seltabex.nbcommon.model.parcel.NbUserParcel;
import tech.seltabex.nbhome.notice.widgets.NbEditWidgetLayout;

public interface NbEditWidgetListener {
    void addLocation(NbEditWidgetLayout nbEditWidgetLayout);

    void removeWidget();

    void selectUsers(NbEditWidgetLayout nbEditWidgetLayout, ArrayList<NbUserParcel> userParcels);
}
