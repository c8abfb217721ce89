/*
 * Result event holding the opened notice's id, which stays 0 until assigned.
 */
package tech.seltabex.nbcommon.events.done

import androidx.annotation.Keep

@Keep
class NbNoticeOpenDone() : NbAbstractDone() {
    var noticeId: Long = 0
}
