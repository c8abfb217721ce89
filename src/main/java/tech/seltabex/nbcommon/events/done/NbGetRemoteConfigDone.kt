/*
 * Carries a remote configuration as a read-only map from string keys to values of any type, and
 * extends no base class.
 */
package tech.seltabex.nbcommon.events.done

import androidx.annotation.Keep

@Keep
class NbGetRemoteConfigDone(val map: Map<String, Any>)
