package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

/**
 * Marker result of archiving notices, with no data beyond what NbAbstractDone holds.
 */
@Keep
public class NbArchiveNoticeDone extends NbAbstractDone {}
