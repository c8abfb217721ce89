/*
 * Adds urgent and important flags to NbPostInit, forwarding the board list and id to the base
 * constructor unchanged.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import java.util.ArrayList;

import tech.seltabex.nbcommon.model.parcel.NbBoardParcel;

@Keep
public class NbNewPostInit extends NbPostInit {

    public boolean urgent = false;
    public boolean important;

    /**
     * urgent stays at its default false in this form.
     */
    public NbNewPostInit(ArrayList<NbBoardParcel> selectList, long id, boolean important) {
        super(selectList, id);
        this.important = important;
    }

    public NbNewPostInit(ArrayList<NbBoardParcel> selectList, long id, boolean important, boolean urgent) {
        super(selectList, id);
        this.urgent = urgent;
        this.important = important;
    }

}
