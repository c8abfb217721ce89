/*
 * Click handler that turns the board update form into an update event. When the name input passes
 * its isValid check, it calls setOnClick(false) on the update button and collects the trimmed name
 * and description plus the board image's cloudinary id. It then posts an NbUpdateBoardInit with
 * the activity's boardId on the activity's bus. If the name is not valid, nothing is changed or
 * posted.
 */
package app.home.board;

import android.view.View;

import tech.seltabex.nbcommon.events.init.NbUpdateBoardInit;
import tech.seltabex.nbhome.board.NbBoardUpdateActivity;

@SuppressWarnings({"UnknownNullness"})
public final class BoardUpdateClickListener implements View.OnClickListener {
    public final NbBoardUpdateActivity activity;

    @Override
    public final void onClick(View view) {
        NbBoardUpdateActivity nbBoardUpdateActivity = activity;
        if(nbBoardUpdateActivity.ciName.isValid()) {
            // The button is changed before the event is posted, so the change has already happened
            // by the time any bus handler runs.
            nbBoardUpdateActivity.btnUpdate.setOnClick(false);
            // Trimming means a name typed as "  Team A " is sent as "Team A".
            String boardName = nbBoardUpdateActivity.ciName.getText().toString().trim();
            String boardDesc = nbBoardUpdateActivity.ciDesc.getText().toString().trim();
            String boardImage = nbBoardUpdateActivity.boardImage.getCloudinaryId();
            nbBoardUpdateActivity.getBus().post(new NbUpdateBoardInit(nbBoardUpdateActivity.boardId, boardName, boardDesc, boardImage));
        }
    }

    public BoardUpdateClickListener(NbBoardUpdateActivity activity) {
        super();
        this.activity = activity;
    }
}
