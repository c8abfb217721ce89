package tech.seltabex.nbcommon.nbonboarding.dataModel

import androidx.annotation.Keep

import e.h.d.s

import java.util.ArrayList

/**
 * Equality compares team list contents element by element, plus event.
 */
@Keep
data class NbTeamWithEvents(
    val team: ArrayList<NbTeamSummary>,
    val event: s
)
