/*
 * Holds a member's ids, name, role id and optional key-value metadata.
 */
package tech.seltabex.nbcommon.nbonboarding.dataModel

data class MemberDetailsDone (
    val userId: Long,
    val memberId: Long,
    val name: String?,
    val roleId: Int,
    val employeeId: Long,
    val metadata: List<MetaDataInfo>?
)
