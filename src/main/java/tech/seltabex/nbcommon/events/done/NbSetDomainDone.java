/*
 * Subclass of NbCommunityDone with no added members; only its type differs.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbSetDomainDone extends NbCommunityDone {}
