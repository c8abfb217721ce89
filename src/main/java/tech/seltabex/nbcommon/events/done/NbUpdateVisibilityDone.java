/*
 * Subclass of NbBoardDone with no body, separate in type only.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbUpdateVisibilityDone extends NbBoardDone {}
