/*
 * Empty request type, so an instance carries no data beyond its type.
 */
package tech.seltabex.nbcommon.events.init

import androidx.annotation.Keep

@Keep
class NbGetRemoteConfigInit() {
}
