/*
 * Board result created with a community id, which getVisibleBoards then uses as its filter.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbGetBoardListDone extends NbBoardDone {

    public NbGetBoardListDone(long communityId) {
        super();
        this.communityId = communityId;
    }
}
