/*
 * Result event carrying a single activity count, fixed at construction as a read-only Long.
 */
package tech.seltabex.nbcommon.events.done

import androidx.annotation.Keep

@Keep
class NbGetCommunityActivityCountDone(val activityCount: Long) : NbAbstractDone()
