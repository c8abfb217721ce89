/*
 * Empty marker type with no fields; only its class carries meaning.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbSaveLmsFeedbackDone {}
