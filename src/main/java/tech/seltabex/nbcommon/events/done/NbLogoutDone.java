package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

/**
 * Logout Done
 */
@Keep
public class NbLogoutDone extends NbAbstractDone {}
