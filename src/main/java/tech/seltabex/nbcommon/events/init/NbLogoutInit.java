/*
 * Adds nothing to NbAuthInit; it exists as its own kept subtype.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbLogoutInit extends NbAuthInit {

}
