package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

/**
 * Base of the events that change the user's session.
 */
@Keep
public class NbAuthInit {
}
