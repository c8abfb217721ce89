/*
 * Empty class with no fields or superclass, so an instance carries nothing beyond its type.
 */
package tech.seltabex.nbcommon.events.done

import androidx.annotation.Keep

@Keep
class NbUpdateExtendedMetadataDone
