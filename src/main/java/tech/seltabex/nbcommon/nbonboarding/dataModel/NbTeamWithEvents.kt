/*
 * Pairs a list of team summaries with an event payload that is kept as raw JSON.
 */
package tech.seltabex.nbcommon.nbonboarding.dataModel

import androidx.annotation.Keep

import com.google.gson.JsonObject

import java.util.ArrayList

@Keep
data class NbTeamWithEvents(
    val team: ArrayList<NbTeamSummary>,
    val event: JsonObject
)
