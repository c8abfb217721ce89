/*
 * Bundles a list of team summaries with an untyped Gson JsonObject for events.
 */
package tech.seltabex.nbcommon.nblogin.models

import androidx.annotation.Keep
import com.google.gson.JsonObject
import java.util.ArrayList

@Keep
data class NbTeamWithEvents(
    val team: ArrayList<NbTeamSummary>,
    val event: JsonObject
)
