/*
 * Holds a final board id, so the value cannot change after construction.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetBoardInit {

  private final long boardId;

  public NbGetBoardInit(long boardId) {

    this.boardId = boardId;
  }

  public long getBoardId() {
    return boardId;
  }
}
