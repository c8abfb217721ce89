/*
 * Memberless class; an instance conveys information only through its type.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetCurrentUserIdInit {}
