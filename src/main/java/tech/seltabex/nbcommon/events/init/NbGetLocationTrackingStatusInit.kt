/*
 * Request for tracking status with a required community id and an optional device id.
 */
package tech.seltabex.nbcommon.events.init

import androidx.annotation.Keep

@Keep
class NbGetLocationTrackingStatusInit(val commuityId: Long, val deviceId: String?)
