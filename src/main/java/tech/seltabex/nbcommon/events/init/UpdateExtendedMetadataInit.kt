/*
 * Request to update one member's metadata from a list of key-value pairs held in a mutable
 * java.util.ArrayList.
 */
package tech.seltabex.nbcommon.events.init

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
class UpdateExtendedMetadataInit(val memberId: Long, val list: ArrayList<ExtendedMetadataInit>)
