/*
 * Declares no members; instances carry no data.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbCheckNotificationsforCommunityInit {}
