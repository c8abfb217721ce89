/*
 * Bodyless subclass of NbCommunityDone that adds nothing beyond a separate type.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbUpdateCommunityDone extends NbCommunityDone {}
