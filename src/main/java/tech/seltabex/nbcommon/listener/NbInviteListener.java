/*
 * Asks the host to show or hide a field for the selected contact.
 */
package tech.seltabex.nbcommon.listener;

import tech.seltabex.nbcommon.model.parcel.NbContactParcel;

public interface NbInviteListener {
    void showField(NbContactParcel selectedContact, boolean show);
}
