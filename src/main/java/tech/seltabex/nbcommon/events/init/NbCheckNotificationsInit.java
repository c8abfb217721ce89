/*
 * Has no fields or methods; the instance itself is the whole message.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbCheckNotificationsInit {}
