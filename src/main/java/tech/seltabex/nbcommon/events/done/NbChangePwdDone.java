/*
 * Empty subclass of the user result; it adds no fields or behavior.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbChangePwdDone extends NbUserDone {
}
