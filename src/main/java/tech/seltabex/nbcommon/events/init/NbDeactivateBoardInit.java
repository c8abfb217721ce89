/*
 * Holds the board id given at construction, readable through getBoardId; enabled is initialised to
 * false.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbDeactivateBoardInit {

  private boolean enabled = false;
  private long boardId;

  public NbDeactivateBoardInit(long boardId) {
    this.boardId = boardId;
  }

  public long getBoardId() {
    return boardId;
  }
}
