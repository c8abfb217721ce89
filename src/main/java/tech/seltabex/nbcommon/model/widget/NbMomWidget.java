/*
 * Meeting-minutes widget holding takeaways, a meeting date and a list of attendees, converted to
 * and from the inherited element list. update reads mom_takeaways, mom_meetingdate and
 * mom_attendee elements into the fields and clears unparsed. getAttendee, getTakeaways and both
 * date getters call update first while unparsed is set, and getAttendeeStr goes through
 * getAttendee. populateElements writes the fields back with seq numbers 0, 2 and 3, skipping null
 * ones and an empty attendee list.
 */
package tech.seltabex.nbcommon.model.widget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.parcel.NbUserParcel;

public class NbMomWidget extends NbNoticeWidget {
    private String takeaways;
    private ArrayList<NbUserParcel> attendee;
    private Date meetingDate;

    public NbMomWidget() {
        super(NbWidgetType.mom);
        // This list is created once and reused: setAttendee and update copy into it instead of
        // replacing it, so populateElements can call size on it.
        attendee = new ArrayList<>();
    }

    public ArrayList<NbUserParcel> getAttendee() {
        if (unparsed) {
            update();
        }
        if (attendee == null)
            attendee = new ArrayList<>();
        return attendee;
    }

    /**
     * Joins attendee names with ", ". For example, attendees A and B give "A, B", and no attendees
     * give "".
     */
    public String getAttendeeStr() {
        String attendeeStr = "";
        for (NbUserParcel attendee : getAttendee()) {
            if (attendeeStr.length() > 0) {
                attendeeStr += ", ";
            }
            attendeeStr += attendee.getName();
        }
        return attendeeStr;
    }

    public String getMomDetailDate() {
        if (unparsed) {
            update();
        }
        // Pattern gives a two-digit day, the full month name and a four-digit year; month names
        // follow the default locale, and a new formatter is built on each call.
        if (meetingDate != null)
            return (new SimpleDateFormat("dd MMMM, yyyy")).format(meetingDate);
        else
            return "";
    }

    public String getMomTileDate() {
        if (unparsed) {
            update();
        }
        // Short form with a two-digit day and the abbreviated month name, and no year.
        if (meetingDate != null)
            return (new SimpleDateFormat("dd MMM")).format(meetingDate);
        else
            return "";
    }

    public String getTakeaways() {
        if (unparsed) {
            update();
        }
        return takeaways;
    }

    @Override
    public void populateElements() {
        elements.clear();
        if (takeaways != null)
            elements.add(new NbStringElement(NbElementType.mom_takeaways, takeaways, 0));
        if (meetingDate != null)
            elements.add(new NbDateElementEvent(NbElementType.mom_meetingdate, meetingDate, 2));
        // An empty attendee list adds no element, so update later leaves the list as it was.
        if (attendee.size() > 0)
            elements.add(new NbListElement(NbElementType.mom_attendee, attendee, 3));
    }

    public void setAttendee(ArrayList<NbUserParcel> attendee) {
        // Copies into the existing list; the argument must not be null, since addAll reads it.
        this.attendee.clear();
        this.attendee.addAll(attendee);
    }

    public void setMeetingDate(Date meetingDate) {
        this.meetingDate = meetingDate;
    }

    public void setTakeaways(String takeaways) {
        this.takeaways = takeaways;
    }

    @Override
    public void update() {
        if (elements != null) {
            for (NbWidgetElement e : elements) {
                if (e.getType() == null)
                    continue;
                switch (e.getType()) {
                    case mom_takeaways:
                        if (e instanceof NbStringElement)
                            takeaways = ((NbStringElement) e).getData();
                        break;
                    case mom_meetingdate:
                        if (e instanceof NbDateElementEvent)
                            meetingDate = ((NbDateElementEvent) e).getData();
                        break;
                    case mom_attendee:
                        if (e instanceof NbListElement) {
                            // Clearing first means repeated update calls replace the attendees
                            // rather than appending duplicates.
                            attendee.clear();
                            attendee.addAll(((NbListElement) e).getData());
                        }
                        break;
                }
            }
        }
        unparsed = false;
    }
}
