/*
 * Declares one callback, onMemberListFetched, through which an implementing class receives an
 * NbStatsCountDone value.
 */
package tech.seltabex.nbhome.notice.statsCountActivity

import tech.seltabex.nbcommon.events.done.NbStatsCountDone

interface NbProvideMemberListInterface {
    fun onMemberListFetched(statsCountDone: NbStatsCountDone)
}
