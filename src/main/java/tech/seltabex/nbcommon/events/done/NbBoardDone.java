/*
 * Result carrying a board list plus a community id used as a filter. Single-board reads use the
 * first entry, getBoardParcels maps every board to its parcel, and getVisibleBoards selects boards
 * by role, visibility and community.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.parcel.NbBoardParcel;

@Keep
public class NbBoardDone extends NbAbstractDone {

  public List<NbBoard> boards;

  public NbBoardDone() {}

  public NbBoardDone(List<NbBoard> boards) {
    super(NbStatus.newSuccess());
    this.boards = boards;
  }

  /**
   * Never returns null: a null or empty list yields a new NbBoard.
   */
  public NbBoard getBoard() {

    NbBoard result = new NbBoard();

    if (this.boards != null && this.boards.size() > 0) {
      result = this.boards.get(0);
    }

    return result;
  }

  public long getId() {
    NbBoard theBoard = getBoard();

    if (theBoard != null) {
      return theBoard.getId();
    } else {
      return 0L;
    }
  }

  public List<NbBoardParcel> getBoardParcels() {
    ArrayList<NbBoardParcel> result = new ArrayList<>();

    if (boards != null) {
      for (NbBoard board : boards) {
        result.add(board.getParcel());
      }
    }

    return result;
  }

  public List<NbBoard> getVisibleBoards() {
    ArrayList<NbBoard> result = new ArrayList<>();
    // A null list is replaced in place by an empty one.
    if (boards == null) {
      boards = new ArrayList<>();
    }
    for (NbBoard board : boards) {
      // Keeps a board when the user is a member or the board is not private, limited to
      // communityId when that id is above 0; for example, communityId 0 keeps boards from every
      // community.
      if (
        ((board.getRole().isMember()) || (board.getVisibilityEnum() != NbBoard.BoardVisibility.PRIVATE))
        && (communityId <= 0 || board.getCommunityId() == communityId)) {
        result.add(board);
      }
    }
    return result;
  }

  public long communityId;

  public long getCommunityId() {
    return communityId;
  }

  public void setBoards(List<NbBoard> boards) {
    this.boards = boards;
  }

  public void setCommunityId(long communityId) {
    this.communityId = communityId;
  }
}
