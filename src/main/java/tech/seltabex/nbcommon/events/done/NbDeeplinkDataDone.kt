/*
 * Result event with two lateinit strings; reading either one before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package tech.seltabex.nbcommon.events.done

import androidx.annotation.Keep

@Keep
class NbDeeplinkDataDone() : NbAbstractDone() {
    lateinit var data: String
    lateinit var value: String
}
