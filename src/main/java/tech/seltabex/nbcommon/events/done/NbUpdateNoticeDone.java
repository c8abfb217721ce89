/*
 * Empty NbNoticeDone subclass; its own type is its only addition.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbUpdateNoticeDone extends NbNoticeDone {}
