/*
 * One key-value metadata pair, and either part may be null.
 */
package tech.seltabex.nbcommon.events.init

import androidx.annotation.Keep

@Keep
class ExtendedMetadataInit(val metadataKey: String?, val metadataValue: String?)
