/*
 * Result holding contacts and a list of integer indexes in public lists created with the object.
 * Constructors and setters copy entries into these existing lists instead of replacing them, so
 * the list objects returned by the getters stay the same across updates.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.parcel.NbContactParcel;

@Keep
public class NbInviteDone extends NbAbstractDone {
    public List<NbContactParcel> contactList = new ArrayList<>();
    public List<Integer> contactListIndex = new ArrayList<>();

    public NbInviteDone() {
    }

    public NbInviteDone(NbContactParcel contactParcel) {
        this.contactList.clear();
        this.contactList.add(contactParcel);

    }

    public NbInviteDone(List<NbContactParcel> contactParcels) {
        this.contactList.clear();
        this.contactList.addAll(contactParcels);

    }

    public List<NbContactParcel> getContactList() {
        return contactList;
    }

    public List<Integer> getContactListIndex() {
        return contactListIndex;
    }

    public void setContactList(List<NbContactParcel> contactList) {
        // Clears before copying, so passing the list returned by getContactList empties it,
        // because the source is cleared too.
        this.contactList.clear();
        this.contactList.addAll(contactList);
    }

    public void setContactListIndex(List<Integer> contactListIndex) {
        // Same clear-then-copy rule as setContactList, applied to the index list.
        this.contactListIndex.clear();
        this.contactListIndex.addAll(contactListIndex);
    }

}
