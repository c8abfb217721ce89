/*
 * Models a dropdown input widget. update scans the generic element list for a title element and an
 * options element and caches both. The getters read those caches and fall back to empty defaults
 * when either is absent. updateWidgetData records the user's choice by matching the input text
 * against option names and keeps the matched parcel as the selection. update has to run after the
 * elements are loaded, because nothing else fills the cached title and options.
 */
package tech.seltabex.nbcommon.model.widget;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.parcel.NbDropdownOptionParcel;
import tech.seltabex.nbcommon.model.widget.elements.NbDropDownTitle;
import tech.seltabex.nbcommon.model.widget.elements.NbDropdownOptionElement;

public class NbDropdownWidget extends InputNoticeWidget {

    private NbDropDownTitle dropDownTitle;
    private NbDropdownOptionElement nbDropdownOptionElements;

    private NbDropdownOptionParcel selectedParcel;


    /**
     * The no-argument form uses the nps widget type.
     */
    public NbDropdownWidget() {
        super(NbWidgetType.nps);
    }

    public NbDropdownWidget(NbWidgetType nbWidgetType) {
        super(nbWidgetType);
    }


    @Override
    public long getId() {
        // The widget id comes from the title element, and is 0 when no title was found.
        return dropDownTitle == null ? 0 : dropDownTitle.getId();
    }

    public ArrayList<NbDropdownOptionParcel> getOptionList() {
        // Returns a fresh empty list when no options element exists, so callers can iterate
        // without a null check.
        return nbDropdownOptionElements == null ? new ArrayList<NbDropdownOptionParcel>(): nbDropdownOptionElements.getData();
    }

    public NbDropdownOptionParcel getSelectedParcel() {
        return selectedParcel;
    }

    /**
     * Returns the selected option's name, or "" when nothing is selected.
     */
    public String getSelectedSeqNo() {
        if (selectedParcel == null) return "";
        return selectedParcel.getName();
    }

    public String getTitle() {
        return dropDownTitle == null ? "": dropDownTitle.getData();
    }



    @Override
    public void populateElements() {

    }

    public void setSelectedParcel(NbDropdownOptionParcel selectedParcel) {
        this.selectedParcel = selectedParcel;
    }

    @Override
    public void update() {
        if (elements == null) return;
        // Both caches are cleared first so that elements removed since the last scan don't linger;
        // if several elements share a type, the last one wins.
        nbDropdownOptionElements = null;
        dropDownTitle = null;
        for (NbWidgetElement elem : elements) {
            if (elem.getType() == null) continue;
            switch (elem.getType()) {
                case dropdown_title:
                    if (elem instanceof NbDropDownTitle) {
                        dropDownTitle = (NbDropDownTitle) elem;
                    }
                    break;
                case dropdown_options:
                    if (elem instanceof NbDropdownOptionElement) {
                        nbDropdownOptionElements = (NbDropdownOptionElement) elem;
                        // Sorts the options list in place by the parcels' natural order, so the
                        // getters and the name matching both see the sorted order.
                        Collections.sort(nbDropdownOptionElements.getData());
                    }
                    break;
            }

        }
    }


    @Override
    public void updateWidgetData(long elementId, String... input) {

        // Any exception, such as an empty input array, is printed and the earlier selection is
        // kept; an input that matches no option name also keeps it.
        try {
            if (!TextUtils.isEmpty(input[0]) &&
                    nbDropdownOptionElements.getData() != null && nbDropdownOptionElements.getData().size() > 0) {
                for (NbDropdownOptionParcel data: nbDropdownOptionElements.getData()) {
                    if (TextUtils.equals(input[0], data.getName())) {
                        selectedParcel = data;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
