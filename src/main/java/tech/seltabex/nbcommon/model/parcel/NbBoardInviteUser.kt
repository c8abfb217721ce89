/*
 * Board invite user identified only by a nullable Long id.
 */
package tech.seltabex.nbcommon.model.parcel

data class NbBoardInviteUser (
        val id: Long?
)
