/*
 * Board result built from a board list, with its status set to a new success status.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.List;

import tech.seltabex.nbcommon.model.NbBoard;

@Keep
public class NbGetBoardDone extends NbBoardDone {

    public NbGetBoardDone(List<NbBoard> boards) {
        super(boards);
    }

}
