/*
 * One member metadata entry, stored as JSON; only value is mutable.
 */
package tech.seltabex.nbcommon.nbprofile.repository.models

data class NbUserCommunityMetadataR(
    val id: Long,
    val displayName: String?,
    val dataType: String?,
    var value: String?,
    val optional: Boolean?,
    val secure: Boolean?,
)
