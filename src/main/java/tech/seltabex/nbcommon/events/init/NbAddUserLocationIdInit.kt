/*
 * Request pairing an optional community id with an optional device tracker id, both reassignable.
 */
package tech.seltabex.nbcommon.events.init

import androidx.annotation.Keep

@Keep
class NbAddUserLocationIdInit(var communityId: Long?, var deviceTrackerId: String?)
