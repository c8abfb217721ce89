package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

/**
 * is New Board done
 */
@Keep
public class NbNewBoardDone extends NbBoardDone {}
