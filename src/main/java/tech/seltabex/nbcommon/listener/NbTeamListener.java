/*
 * Callbacks for managing a team member: opening their popup, setting their role to admin,
 * moderator, member or publisher by user id, removing them, chatting and viewing their profile.
 */
package tech.seltabex.nbcommon.listener;

import tech.seltabex.nbcommon.model.NbMember;
import tech.seltabex.nbcommon.model.parcel.NbMemberParcel;

public interface NbTeamListener {

    void showPopup(NbMember member);

    void makeAdmin(long userId);

    void makeModerator(long userId);

    void makeMember(long userId);

    void makePublisher(long userId);

    void showRemoveDialog(long userId, String userName);

    void startChat(NbMemberParcel memberParcel);

    void viewProfile(long userId, boolean isAdmin);

}
