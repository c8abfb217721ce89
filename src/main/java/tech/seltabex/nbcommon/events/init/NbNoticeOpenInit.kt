/*
 * Request that passes its object id to NbActionInit together with the fixed strings "open" and
 * "notice".
 */
package tech.seltabex.nbcommon.events.init

import androidx.annotation.Keep

@Keep
class NbNoticeOpenInit(val objectId: Long) : NbActionInit("open", "notice", objectId)
