/*
 * Click handler that passes every tap straight to the board creation activity's createBoard,
 * whichever view was clicked.
 */
package app.home.board;

import android.view.View;

import tech.seltabex.nbhome.board.NbBoardCreateActivity;

@SuppressWarnings({"UnknownNullness"})
public final class BoardCreateClickListener implements View.OnClickListener {
    // Activity the click is forwarded to; set once in the constructor.
    public final NbBoardCreateActivity activity;

    @Override
    public final void onClick(View view) {
        activity.createBoard();
    }

    public BoardCreateClickListener(NbBoardCreateActivity activity) {
        super();
        this.activity = activity;
    }
}
