/*
 * Lets a contact list invite a contact with a role, and ask whether a phone number is already
 * invited and which role it holds.
 */
package tech.seltabex.nbcommon.listener;

import tech.seltabex.nbcommon.model.parcel.NbContactParcel;

/**
 * Interface for callbacks
 */

public interface NbPhoneContactListener {

    void inviteContact(NbContactParcel contact, int selectedRole);

    boolean isInvited(String phoneNumber);

    long getRoleForContact(String pNo);

}
