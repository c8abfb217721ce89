/*
 * Immutable wrapper around one board invite user, which may be null.
 */
package tech.seltabex.nbcommon.model.parcel

data class NbBoardInviteParcel(
        val user: NbBoardInviteUser?
)
