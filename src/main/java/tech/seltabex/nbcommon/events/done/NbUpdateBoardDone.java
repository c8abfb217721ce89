/*
 * Bodyless NbBoardDone subclass; its type is the only difference.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbUpdateBoardDone extends NbBoardDone {}
