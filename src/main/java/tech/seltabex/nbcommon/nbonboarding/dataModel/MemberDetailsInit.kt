/*
 * Pairs a team id with a member id; both are required.
 */
package tech.seltabex.nbcommon.nbonboarding.dataModel

data class MemberDetailsInit (
    val teamId: Long,
    val memberId: Long
)
