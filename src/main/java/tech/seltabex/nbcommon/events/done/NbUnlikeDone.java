/*
 * NbActionDone subclass with an empty body, distinguished by its type alone.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbUnlikeDone extends NbActionDone {}
