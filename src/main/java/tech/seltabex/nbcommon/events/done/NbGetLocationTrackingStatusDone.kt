/*
 * Result event whose tracking status stays null until assigned after construction, so readers must
 * handle null.
 */
package tech.seltabex.nbcommon.events.done

import androidx.annotation.Keep

import tech.seltabex.nbcommon.model.NbLocationTrackingStatus

@Keep
class NbGetLocationTrackingStatusDone : NbAbstractDone() {
    var userTrackingStatus: NbLocationTrackingStatus? = null
}
