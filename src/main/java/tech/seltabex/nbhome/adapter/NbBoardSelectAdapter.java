/*
 * Fills in the shared select adapter base. Each board is labelled by its display name, and a
 * picked board becomes a parcel of its id and display name for the selection list.
 */
package tech.seltabex.nbhome.adapter;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.adapter.NbSelectAdapter;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.parcel.NbBoardParcel;

/**
 * Lists boards to pick, by name, into the shared selection list.
 */
public class NbBoardSelectAdapter extends NbSelectAdapter<NbBoard, NbBoardParcel> {

    public NbBoardSelectAdapter(List<NbBoard> boardList, ArrayList<NbBoardParcel> selectList) {
        super(boardList, selectList);
    }

    @Override
    protected String label(NbBoard board) {
        return board.getDisplayName();
    }

    @Override
    protected NbBoardParcel parcel(NbBoard board) {
        // Only the id and the name are carried into the parcel.
        return new NbBoardParcel(board.getId(), board.getDisplayName());
    }
}
