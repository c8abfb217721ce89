/*
 * Abstract base for notice widgets: it stores the widget's id, seq number, creation time, type
 * name and flags, plus a raw JSON payload and a list of NbWidgetElement. Subclasses keep typed
 * fields and convert both ways: update reads the element list into those fields, and
 * populateElements rebuilds the list from them. Helper methods turn dates, locations and URIs into
 * strings and back. Widgets expose their seq number through NbHasSeqNo, and sortElements orders
 * the element list by seq number too.
 */
package tech.seltabex.nbcommon.model.widget;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.model.NbHasSeqNo;
import tech.seltabex.nbcommon.model.NbHasSeqNoComparator;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public abstract class NbNoticeWidget implements NbHasSeqNo, Cloneable {
    public JsonObject data = null;
    public List<NbWidgetElement> elements;
    /**
     * Starts true; subclass getters check it to parse the element list lazily on first access.
     */
    public boolean unparsed = true;
    public boolean isVisited = false;
    private long id;
    private int seqNo;
    private Date createdOn;
    public Long lastModifiedOn = 0L;
    public Long noticeId = 0L;
    public boolean moderator;
    public boolean self;
    public int selectedAnswer = -100;
    public boolean isVisible(){return isVisible;}
    private boolean isVisible = false;
    /**
     * see NbWidgetType
     */
    private String type;

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            return (NbNoticeWidget) super.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new RuntimeException(cnse);
        }
    }

    /**
     * Copies by serializing this widget to JSON with the shared Gson and reading it back; any
     * exception is printed and null is returned, so callers must handle null.
     */
    public NbNoticeWidget cloneItem() {
        try {
            Gson gson = NbGsonProvider.getGson();
            String ser = gson.toJson(this);
            return gson.fromJson(ser, NbNoticeWidget.class);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }
    public Date dateFromString(String dateStr) {
        // Parses a string of epoch milliseconds, the inverse of stringFromDate; a non-numeric
        // string throws NumberFormatException.
        return new Date(Long.parseLong(dateStr));
    }
    public Date getCreatedOn() {
        return createdOn;
    }

    public List<NbWidgetElement> getElements() {
        // Creates the list on demand so this getter never returns null.
        if (elements == null) {
            elements = new ArrayList<>();
        }
        return elements;
    }

    public long getId() {
        return id;
    }

    public int getSelectedAnswer() {
        return selectedAnswer;
    }
    @Override
    public int getSeqNo() {
        return seqNo;
    }

    public NbWidgetType getType() {
        // The stored name is lowercased before lookup, so it matches lowercase constant names; an
        // unknown name throws IllegalArgumentException.
        return NbWidgetType.valueOf(type.toLowerCase());
    }

    public boolean hasFileElement() {
        for (NbWidgetElement elt : getElements()) {
            if (elt instanceof NbFileElement) {
                return true;
            }
        }
        return false;
    }

    public boolean isModerator() {
        return moderator;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isVisited() {
        return isVisited;
    }
    public LatLng locationFromString(String locStr) {
        // Expects "lat,lng" as produced by stringFromLocation, e.g. "12.5,77.25" gives
        // LatLng(12.5, 77.25); a string with no comma throws ArrayIndexOutOfBoundsException.
        String[] arr = locStr.split(",");
        double lat = Double.parseDouble(arr[0]);
        double lng = Double.parseDouble(arr[1]);
        return new LatLng(lat, lng);
    }
    public abstract void populateElements();
    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setId(long id) {
        this.id = id;
    }
    public void setModerator(boolean moderator) {
        this.moderator = moderator;
    }
    public void setSelectedAnswer(int selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }
    public void setSelf(boolean self) {
        this.self = self;
    }
    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
    public void setVisited(boolean visited) {
        isVisited = visited;
    }
    public void sortElements() {
        // Sorts the list in place by seq number; it reads the field directly, so it does not
        // create a missing list as getElements does.
        Collections.sort(elements, new NbHasSeqNoComparator());
    }
    public String stringFromDate(Date date) {
        return Long.valueOf(date.getTime()).toString();
    }

    public String stringFromLocation(LatLng location) {
        return location.latitude + "," + location.longitude;
    }
    public String stringFromUri(Uri imageUri) {
        return imageUri.toString();
    }
    public Uri uriFromString(String imageUri) {
        return Uri.parse(imageUri);
    }
    public abstract void update();
    public NbNoticeWidget() {
        // A widget built without a type is a text widget.
        this(NbWidgetType.text);
    }
    public NbNoticeWidget(NbWidgetType widgetType) {
        this.type = widgetType.toString();
        // The creation time is the moment of construction until setCreatedOn replaces it.
        this.createdOn = new Date();
        this.elements = new ArrayList<>();
    }
}
