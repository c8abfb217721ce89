/*
 * Hands a list of board invite parcels, together with an int position, to the code that sends the
 * invites.
 */
package tech.seltabex.nbcommon.listener;

import java.util.List;

import tech.seltabex.nbcommon.model.parcel.NbBoardInviteParcel;

public interface NbDirectoryInviteListener {
    void inviteContactList(List<NbBoardInviteParcel> inviteList,int position);
}
