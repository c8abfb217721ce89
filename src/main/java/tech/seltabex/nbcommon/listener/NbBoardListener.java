package tech.seltabex.nbcommon.listener;

/**
 * Interface for board operations
 */

public interface NbBoardListener {
    /**
     * Both methods pass the board's id together with its name.
     */
    void boardSelected(long id, String name);
    void joinBoard(long id, String name);

}
