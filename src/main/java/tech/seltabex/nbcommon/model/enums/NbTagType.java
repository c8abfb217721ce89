/*
 * Kinds of entity that can be tagged: locations, images, users, meeting attendees and event
 * contacts.
 */
package tech.seltabex.nbcommon.model.enums;

public enum NbTagType {
    location,
    image,
    user,
    mom_attendee,
    event_contact
}
