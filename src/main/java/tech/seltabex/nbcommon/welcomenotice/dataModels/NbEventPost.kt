/*
 * Wraps a single tag string to be sent as an event.
 */
package tech.seltabex.nbcommon.welcomenotice.dataModels

import androidx.annotation.Keep

@Keep
data class NbEventPost(val tag: String)
