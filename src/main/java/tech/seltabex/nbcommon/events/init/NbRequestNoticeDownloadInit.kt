/*
 * Request naming a notice id together with its community id, and both are required.
 */
package tech.seltabex.nbcommon.events.init

import androidx.annotation.Keep

@Keep
class NbRequestNoticeDownloadInit(val noticeId: Long, val commId: Long)
