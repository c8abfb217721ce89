/*
 * Abstract base holding one or more NbContactParcel entries plus an optional list of Integer
 * indexes; each constructor fills the lists, and subclasses inherit them.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.parcel.NbContactParcel;

@Keep
public abstract class NbInviteInit {

    public List<NbContactParcel> contactList = new ArrayList<>(); // allow batch sending Invitation
    /**
     * Only the index-taking constructors fill it, each with one entry; otherwise it stays empty.
     */
    public List<Integer> contactListIndex = new ArrayList<>();

    public NbInviteInit(NbContactParcel contact) {
        contactList.clear();
        contactList.add(contact);
    }

    public List<NbContactParcel> getContactList() {
        return contactList;
    }

    public List<Integer> getContactListIndex() {
        return contactListIndex;
    }

    /**
     * Copies the elements of the given list into this object's own list, so later changes to the
     * caller's list do not show here.
     */
    public NbInviteInit(List<NbContactParcel> contacts) {
        contactList.clear();
        contactList.addAll(contacts);
    }

    public NbInviteInit(NbContactParcel contact, Integer index) {
        contactList.clear();
        contactList.add(contact);
        contactListIndex.clear();
        contactListIndex.add(index);
    }

    public NbInviteInit(List<NbContactParcel> contacts, Integer index) {
        contactList.clear();
        contactList.addAll(contacts);
        contactListIndex.clear();
        contactListIndex.add(index);
    }


}
