/*
 * Adds no members to NbAbstractDone; its distinct type alone sets it apart.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbSendTextDone extends NbAbstractDone {}
