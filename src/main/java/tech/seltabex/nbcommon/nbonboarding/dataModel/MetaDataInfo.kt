/*
 * One metadata key-value pair; either side may be null.
 */
package tech.seltabex.nbcommon.nbonboarding.dataModel

data class MetaDataInfo (
    val metadataKey: String?,
    val metadataValue: String?
)
