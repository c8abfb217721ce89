/*
 * Adds no members to NbBoardDone; only the class identity differs.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbUnMuteBoardDone extends NbBoardDone {}
