/*
 * Empty NbAuthDone subclass; the class itself is its only addition.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbSetProfilePicDone extends NbAuthDone {}
