/*
 * Empty subclass of the board result; it inherits all board list handling.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbCanPostBoardDone extends NbBoardDone {
}
