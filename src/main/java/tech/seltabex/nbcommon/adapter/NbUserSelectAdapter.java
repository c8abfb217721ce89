/*
 * Adapts NbUser entries for NbSelectAdapter by supplying two hooks: the text each row shows and
 * the parcel stored when a user is picked.
 */
package tech.seltabex.nbcommon.adapter;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.parcel.NbUserParcel;

/**
 * Lists users to pick, by name, into the shared selection list.
 */
public class NbUserSelectAdapter extends NbSelectAdapter<NbUser, NbUserParcel> {

    public NbUserSelectAdapter(List<NbUser> userList, ArrayList<NbUserParcel> selectList) {
        super(userList, selectList);
    }

    @Override
    protected String label(NbUser user) {
        return user.getName();
    }

    @Override
    protected NbUserParcel parcel(NbUser user) {
        // Only the id and the name are copied into the parcel.
        return new NbUserParcel(user.getId(), user.getName());
    }
}
