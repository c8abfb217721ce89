/*
 * Base for widget elements, holding id, owning widget id, sequence number, timestamps, flags and
 * two type labels. Both the element type and the data type are stored as enum names in strings.
 * getType lower-cases the stored string and looks it up with valueOf, so a name with no matching
 * constant throws IllegalArgumentException. isInputElement compares the data type, ignoring case,
 * against five input kinds.
 */
package tech.seltabex.nbcommon.model.widget;

import java.util.Date;

import tech.seltabex.nbcommon.model.NbHasSeqNo;
import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

/**
 * Base for all elements in a notice widget.
 */

public abstract class NbWidgetElement implements NbHasSeqNo {
    private int seqNo;
    private long id;
    private long noticeWidgetId = 0;
    private String type;
    private long lastModifiedOn = 0;
    private boolean isLesson = false;
    private Date createdOn;
    private String dataType;
    private boolean optional = false;

    public NbWidgetElement() {
        // Defaults to a text element with string data at sequence 0.
        this(NbElementType.text, NbElementDataType.string, 0);
    }

    public NbWidgetElement(NbElementType type, NbElementDataType dataType, int seqNo) {
        this.type = type.toString();
        this.dataType = dataType.toString();
        this.seqNo = seqNo;
        // Stamped with the current time at construction; setCreatedOn can replace it.
        this.createdOn = new Date();
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public String getDataType() {
        return dataType;
    }

    public long getId() {
        return id;
    }

    public long getLastModifiedOn() {
        return lastModifiedOn;
    }

    public long getNoticeWidgetId() {
        return noticeWidgetId;
    }

    @Override
    public int getSeqNo() {
        return seqNo;
    }

    public NbElementType getType() {
        // Lower-casing lets a stored "VIDEO_DATA" still resolve to video_data.
        return NbElementType.valueOf(this.type.toLowerCase());
    }

    public boolean isInputElement() {
        // String.valueOf gives each constant's name; any other data type, such as string, map or
        // video, counts as not input.
        return dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.number)) ||
                dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.text)) ||
                dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.location)) ||
                dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.poll)) ||
                dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.image_ph));
    }

    public boolean isLesson() {
        return isLesson;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLesson(boolean lesson) {
        isLesson = lesson;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }
}
