/*
 * Extends NbPostInit with a public isRepost flag; the constructor takes the post id first, but
 * NbPostInit receives the boards list first and the id second.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import java.util.List;

import tech.seltabex.nbcommon.model.parcel.NbBoardParcel;

@Keep
public class NbRepostInit extends NbPostInit{

    public boolean isRepost;
    public NbRepostInit(long postId, boolean isRepost, List<NbBoardParcel> boards) {
        super(boards, postId);
        this.isRepost = isRepost;
    }
}
