/*
 * Callbacks a task widget sends to its host, mostly keyed by list position and widget id: button
 * actions, barcode scans, images, location capture, address lookup from coordinates, value updates
 * and adding or removing widgets by index lists.
 */
package tech.seltabex.nbhome.listener;

import java.util.List;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public interface NbTaskWidgetCommInterface {

    void performButtonActions(int position);

    void scanBarcode(int position, long widgetId, String actionString);

    void showImage(int position, long widgetId, boolean remoteOnly);

    void fetchLocation(int position, boolean addWidget, double fencingRadius, long widgetId);

    void fetchAddress(double lat, double lng, boolean addWidget, double fencingRadius, long widgetId);

    void removeImage(int position, long widgetId);

    void removeLocation(int position, long widgetId);

    void addRemoveWidgets(List<Integer> widgetsToRemove, List<Integer> widgetsToAdd);

    /**
     * The two overloads differ only by the checked flag; extra values are varargs, so callers may
     * pass none.
     */
    void updateTaskWidgets(int itemId, long widgetId, String value, String... extraValues);

    void updateTaskWidgets(int itemId, long widgetId, String value, boolean isChecked, String... extraValues);

    void addAnotherRecord(NbWidgetType widgetType);

}
