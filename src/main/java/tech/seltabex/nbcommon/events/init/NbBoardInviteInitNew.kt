package tech.seltabex.nbcommon.events.init

import tech.seltabex.nbcommon.model.parcel.NbBoardInviteParcel

/**
 * This is a wrapper class for passing a team invite list to board invite widget.
 *
 * @param inviteList List of [NbBoardInviteParcel] object.
 * @param index This is the initial index at which invite page is selected on widget load.
 *
 */
data class NbBoardInviteInitNew(val inviteList: List<NbBoardInviteParcel>?, val index: Int)
