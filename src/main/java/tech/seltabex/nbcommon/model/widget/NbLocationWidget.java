/*
 * Input widget that keeps a title and a single NbLocation, moving them to and from the element
 * list inherited from the widget base. update copies text and location_location elements into the
 * fields and clears unparsed; populateElements rebuilds the list from the fields, so both must
 * change together when a field is added. getLatLng parses lazily on first use, while the other
 * getters read the fields as they stand. updateWidgetData takes a JSON string with address and
 * time and writes it into the current location.
 */
package tech.seltabex.nbcommon.model.widget;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbLocationWidget extends InputNoticeWidget {
    private String title;
    private NbLocation location;
    private boolean isLocationFetching;

    public NbLocationWidget() {
        super(NbWidgetType.location);
    }

    /**
     * Returns "" rather than null when no location is set, as getDisplayTime and getValidFor also
     * do.
     */
    public String getAddress() {
        if (location == null)
            return "";
        return location.getAddress();
    }

    public String getDisplayTime() {
        if (location == null)
            return "";
        return location.getDisplayTime();
    }

    public LatLng getLatLng() {
        // Only this getter triggers parsing; getAddress and the other location getters return
        // empty values until update has run.
        if (unparsed) {
            update();
        }
        if (location == null)
            return null;
        return getLocation().getLatLng();
    }

    public NbLocation getLocation() {
        return location;
    }

    public long getLocationElementId() {
        // Returns the id of the first location_location element, or 0 when there is none; elements
        // with a null type are skipped because a switch on a null enum throws.
        for (NbWidgetElement e : elements) {
            if (e.getType() == null)
                continue;
            switch (e.getType()) {
                case location_location:
                    return e.getId();
            }
        }
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getValidFor() {
        if (location == null)
            return "";
        return location.getValidForString();
    }

    public boolean isLocationFetching() {
        return isLocationFetching;
    }

    @Override
    public void populateElements() {
        // The title gets seq number 0 and the location 1; a null field adds no element.
        elements.clear();
        if (title != null)
            elements.add(new NbStringElement(NbElementType.text, title, 0));
        if (location != null)
            elements.add(new NbLocationElement(NbElementType.location_location, location, 1));
    }

    public void setLocation(NbLocation location) {
        this.location = location;
    }

    public void setLocationFetching(boolean locationFetching) {
        isLocationFetching = locationFetching;
    }

    @Override
    public void update() {
        if (elements != null) {
            for (NbWidgetElement e : elements) {
                if (e.getType() == null)
                    continue;
                switch (e.getType()) {
                    case text:
                        if (e instanceof NbStringElement)
                            title = ((NbStringElement) e).getData();
                        break;
                    case location_location:
                        if (e instanceof NbLocationElement)
                            location = ((NbLocationElement) e).getData();
                        break;
                }
            }
        }
        unparsed = false;
    }

    @Override
    public void updateWidgetData(long eltId, String... extraData) {
        try {
            if (location == null)
                return;
            // The address is cleared before parsing, so missing, empty or unparseable data leaves
            // it as "".
            location.setAddress("");
            if (extraData == null || extraData[0].isEmpty())
                return;
            // For example {"address":"A","time":1000} sets the address to A and the time to 1000;
            // a missing key or an empty extraData array throws, and the catch below prints it.
            JSONObject jsonObject = new JSONObject(extraData[0]);
            if (jsonObject.getString("address") != null) {
                location.setAddress(jsonObject.getString("address"));
                location.setTime(jsonObject.getLong("time"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
