/*
 * Empty NbGetMemberInit subclass; only the default no-argument constructor is available.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetBoardMemberInit extends NbGetMemberInit {}
