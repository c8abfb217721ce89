/*
 * Empty extension of NbActionDone; declares no fields or methods of its own.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbUnreadDone extends NbActionDone {}
