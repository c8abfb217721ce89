/*
 * Has no members; instances hold no data and differ only by identity.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetCommunityInit {}
