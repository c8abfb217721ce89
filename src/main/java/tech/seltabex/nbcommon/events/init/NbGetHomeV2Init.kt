/*
 * Request for a team's home data, where lastRefreshed may be null; equals and copy cover both
 * fields.
 */
package tech.seltabex.nbcommon.events.init

import androidx.annotation.Keep

@Keep
data class NbGetHomeV2Init(
        val teamId: Long,
        val lastRefreshed: Long?
) {
}
