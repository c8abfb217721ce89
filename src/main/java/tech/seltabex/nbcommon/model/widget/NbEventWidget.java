/*
 * Models an event widget whose date, time, location, attendee list and poll live both in typed
 * fields and in the generic element list. Getters parse lazily: while unparsed is set they call
 * update, which copies each recognised element's data into the fields and clears the flag.
 * populateElements works the other way and rebuilds the element list from the fields, so setters
 * followed by populateElements produce the elements that update later reads back. getParcel
 * combines the parsed date and time into an event parcel with a start and a duration.
 */
package tech.seltabex.nbcommon.model.widget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.parcel.NbEventParcel;
import tech.seltabex.nbcommon.model.parcel.NbUserParcel;

public class NbEventWidget extends NbNoticeWidget {

    private Date eventDate;
    private Date eventTime;
    private NbLocation location;
    private NbPoll poll;

    /**
     * Taken from the poll's total during update, and stays 0 until a poll element has been read.
     */
    private int attending = 0;

    /**
     * Starts empty and is refilled in place by update and setContact, so a caller holding the
     * returned list sees later changes.
     */
    private ArrayList<NbUserParcel> contact = new ArrayList<>();

    public NbEventWidget() {
        super(NbWidgetType.event);

    }


    public String getAddress() {
        if (unparsed) update();
        return location == null ? "" : location.getAddress();
    }

    public int getAttendingCount() {
        if (unparsed) update();
        return attending;
    }

    public ArrayList<NbUserParcel> getContactList() {
        if (unparsed) update();
        if (this.contact == null) {
            this.contact = new ArrayList<>();
        }
        return contact;
    }

    public String getContactStr() {
        String contacts = "";
        // Every name, the last one included, is followed by a comma and a space; with no contacts
        // the result is "".
        for (NbUserParcel user : getContactList()) {
            contacts = contacts + user.getName() + ", ";
        }
        return contacts;
    }

    public Date getDate() {
        if (unparsed) update();
        return eventDate;
    }

    public String getDetailEventDate() {
        if (unparsed) update();
        if (eventDate != null) {
            // Prints a two-digit day, the full month name and the year, using the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM, yyyy");
            return sdf.format(eventDate);
        } else {
            return "";
        }

    }

    public String getEventTime() {
        if (unparsed) update();
        if (eventTime != null) {
            // Uses a 12-hour clock with an AM/PM marker, so 14:05 prints as 2:05 PM.
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
            return sdf.format(eventTime);
        } else {
            return "";
        }
    }

    public NbLocation getLocation() {
        if (unparsed) update();
        return location;
    }

    public NbEventParcel getParcel(String title) {
        if (unparsed) update();

        long durationInMilli = 0;
        Date startDate;
        Date dateOnly;
        SimpleDateFormat sdfOnlyDate = new SimpleDateFormat("yyyy-MM-dd");
        dateOnly = null;
        // Round trip through the day-only format to drop the time of day
        try {
            if (getDate() != null) dateOnly = sdfOnlyDate.parse(sdfOnlyDate.format(getDate()));
        } catch (ParseException ignored) {
        }
        if (dateOnly != null) {
            long timeInMilli = 0;
            if (eventTime != null) {
                // Only a set time gives the event a one-hour length of 3,600,000 ms; a date alone
                // yields a zero duration starting at midnight.
                durationInMilli = 3600 * 1000;
                // The time of day, read in the local zone as it is displayed, is added to midnight
                // of the date, so 1:00 AM puts the start one hour after midnight.
                Calendar timeCal = Calendar.getInstance();
                timeCal.setTime(eventTime);
                // For 2:30:00 PM this is ((14*60+30)*60+0)*1000 = 52,200,000 ms.
                timeInMilli = ((timeCal.get(Calendar.HOUR_OF_DAY) * 60L + timeCal.get(Calendar.MINUTE)) * 60L
                        + timeCal.get(Calendar.SECOND)) * 1000L + timeCal.get(Calendar.MILLISECOND);
            }
            startDate = new Date(dateOnly.getTime() + timeInMilli);
            return new NbEventParcel(title, startDate, durationInMilli, getAddress());
        }
        // Without a date no parcel can be built, so null is returned even when a time is set.
        return null;
    }

    public NbPoll getPoll() {
        if (unparsed) update();
        return poll;
    }

    public String getTileEventDate() {
        if (unparsed) update();
        if (eventDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
            return sdf.format(eventDate);
        } else {
            return "";
        }
    }

    public Date getTime() {
        if (unparsed) update();
        return eventTime;
    }

    @Override
    public void populateElements() {
        // The list is rebuilt from scratch. Each field that is present gets a fixed sequence
        // number (date 0, time 1, location 2, attendees 3, poll 4), and missing fields are
        // skipped.
        elements.clear();
        if (eventDate != null) {
            elements.add(new NbDateElementEvent(NbElementType.event_date, eventDate, 0));
        }
        if (eventTime != null) {
            elements.add(new NbDateElementEvent(NbElementType.event_time, eventTime, 1));
        }
        if (location != null) {
            elements.add(new NbLocationElement(NbElementType.event_location, location, 2));
        }
        if (contact != null) {
            if (contact.size() > 0) {
                elements.add(new NbListElement(NbElementType.event_attendees, contact, 3));
            }
        }
        // A poll element is always added: when no poll exists yet, a default event poll is created
        // and kept on the widget.
        if (poll == null) {
            poll = NbPoll.eventPoll();
        }
        elements.add(new NbPollElement(NbElementType.event_poll, poll, 4));
    }

    public void setContact(ArrayList<NbUserParcel> contact) {
        if (this.contact == null) {
            this.contact = new ArrayList<>();
        }
        // The caller's items are copied into the existing list rather than the list itself being
        // stored, so later changes to the argument don't reach the widget.
        this.contact.clear();
        this.contact.addAll(contact);
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }

    public void setLocation(NbLocation location) {
        this.location = location;
    }

    @Override
    public void update() {
        // Fields are not cleared beforehand, so a field keeps its previous value when no element
        // of its type is present.
        if (elements == null) return;
        for (NbWidgetElement elem : elements) {
            if (elem.getType() == null) continue;
            switch (elem.getType()) {
                case event_date:
                    if (elem instanceof  NbDateElementEvent) {
                        // Date and time both use NbDateElementEvent; the element type alone
                        // decides which field receives the value.
                        eventDate = ((NbDateElementEvent)elem).getData();
                    }
                    break;
                case event_time:
                    if (elem instanceof  NbDateElementEvent) {
                        eventTime = ((NbDateElementEvent)elem).getData();
                    }
                    break;
                case event_location:
                    if (elem instanceof NbLocationElement)
                        location = ((NbLocationElement) elem).getData();
                    break;
                case event_attendees:
                    if ((elem instanceof NbListElement)) {
                        // The attendee list is replaced, not appended to, each time an attendees
                        // element is read.
                        contact.clear();
                        contact.addAll(((NbListElement) elem).getData());
                    }
                    break;
                case event_poll:
                    if (elem instanceof  NbPollElement) {
                        poll = ((NbPollElement) elem).getData();
                        attending = ((NbPollElement) elem).getData().getTotal();
                    }
                    break;
            }
        }
        unparsed = false;
    }
}
