/*
 * Holds no state and declares no superclass; an instance is a bare signal.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbSelectCommunityDone {}
