package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

/**
 * Adds no members; all state and behaviour come from NbActionDone.
 */
@Keep
public class NbReadDone extends NbActionDone {}
