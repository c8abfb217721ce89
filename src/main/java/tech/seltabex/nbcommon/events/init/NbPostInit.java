/*
 * Holds an id and a list of NbBoardParcel entries; the list field is final but stores the caller's
 * own list, so changes made to that list elsewhere show through getSelectList.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import java.util.List;

import tech.seltabex.nbcommon.model.parcel.NbBoardParcel;

@Keep
@SuppressWarnings("WeakerAccess") public class NbPostInit {

    public long id;
    public final List<NbBoardParcel> selectList;

    public NbPostInit(List<NbBoardParcel> selectList, long id) {
        this.selectList = selectList;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public List<NbBoardParcel> getSelectList() {
        return selectList;
    }
}
