/*
 * Read-only view of a member, giving the user and role ids and objects, display name, avatar,
 * custom data and a parcel form.
 */
package tech.seltabex.nbcommon.model;

import tech.seltabex.nbcommon.model.parcel.NbMemberParcel;

@SuppressWarnings("unused")
public interface NbMember {
    long getUserId();

    NbUser getUser();

    long getRoleId();

    NbRole getRole();

    String getName();
    String getAvatar();

    //Custom client-defined data stored with the member.
    String getData();

    NbMemberParcel getParcel();
}
