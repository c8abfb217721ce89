/*
 * Empty subclass of the notice result; it adds no fields or behavior.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbFetchDraftsDone extends NbNoticeDone {
}
