/*
 * Request holding one reassignable, non-null encrypted string value.
 */
package tech.seltabex.nbcommon.events.init

import androidx.annotation.Keep

@Keep
class NbDeeplinkDataInit(var encryptedValue: String)
